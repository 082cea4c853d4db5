/*
 * Builds one player's statistics card: a disk at the top centre and three rows below it for wins,
 * draws and losses. Each row is a background sprite holding a caption, with a bitmap digit label
 * to its right that update() fills from a GameRecord. The card is a fixed 130 by 150 dip, and
 * every position is computed from that size and the disk's size, so the constructor must add the
 * disk before the rows. A "you" marker is created lazily and can be attached to the left of the
 * disk or detached again.
 */
package app.ui;

import com.quavatia.babara.ataxx.R;

import reversi.GameRecord;
import app.engine.Director;
import app.node.LabelSprite;
import app.node.Label;
import app.node.Node;
import app.node.Sprite;
import app.device.ScreenMetrics;
import app.geom.Color;

public class StatisticsPane extends Node {
    /**
     * Sizes in dip; each is converted to pixels with ScreenMetrics.dipToPixel() before use.
     */
    private final float width = 130;
    private final float height = 150;

    private final float margin = 8;
    private final float spacing = 3;
    private final float labelFontSize = 12;

    private DiskSprite diskView;
    /**
     * Null until the first showYouMark(); hideYouMark() detaches it but keeps the reference for
     * reuse.
     */
    private Sprite yourMark;

    private Label winCountLabel;
    private Label drawCountLabel;
    private Label loseCountLabel;

    public StatisticsPane() {
        this.diskView = null;
        this.yourMark = null;

        this.winCountLabel = null;
        this.drawCountLabel = null;
        this.loseCountLabel = null;

        super.setContentSize(ScreenMetrics.dipToPixel(width), ScreenMetrics.dipToPixel(height));

        addDiskView();

        addResultRows();
    }

    /**
     * Centres a localized caption on the row background, then adds a second copy of the same text
     * offset by 0.5 on each axis, so the two draw overlapping.
     */
    private void addCaptionLabel(int resourceString, Sprite parent) {
        float fontSize = ScreenMetrics.dipToPixel(labelFontSize);
        String text = Director.sharedDirector().getActivity().getString(resourceString);

        LabelSprite caption = LabelSprite.makeLabel(text, "DroidSans", fontSize);

        caption.setColor(new Color(255, 255, 255));
        caption.setAnchorPoint(0.5f, 0.5f);
        caption.setPosition(parent.getContentSizeRef().width / 2, parent.getContentSizeRef().height / 2);

        parent.addChild(caption);

        LabelSprite captionCopy = LabelSprite.makeLabel(text, "DroidSans", fontSize);

        captionCopy.setColor(caption.getColor());
        captionCopy.setAnchorPoint(caption.getAnchorPointRef());
        captionCopy.setPosition(caption.getPositionRef().x + 0.5f, caption.getPositionRef().y + 0.5f);

        parent.addChild(captionCopy);
    }

    /**
     * Digits are drawn from a 64-pixel glyph image and scaled to the target size; for example, 12
     * dip at a density of 2 gives 24 pixels, so the scale is 24 / 64 = 0.375.
     */
    private Label createCountLabel(float contentHeight) {
        Label label = app.scene2.TextLabel.label("0123456789",
                                                 "images/number_64x64.png", '.',
                                                 12, false);

        float fontSize = ScreenMetrics.dipToPixel(12);

        label.setScale(fontSize / 64.0f);
        // Anchored at its left-middle so the number grows rightward from the row and stays
        // vertically centred on it.
        label.setAnchorPoint(0, 0.5f);
        label.setString("0");

        return label;
    }

    private void addDiskView() {
        diskView = new DiskSprite();
        // Anchored at top-centre and placed one margin below the top edge.
        diskView.setAnchorPoint(0.5f, 1.0f);
        diskView.setPosition(super.getContentSizeRef().width / 2,
                             super.getContentSizeRef().height - ScreenMetrics.dipToPixel(margin));

        super.addChild(diskView);
    }

    private void addResultRows() {
        float spacingPx = ScreenMetrics.dipToPixel(spacing);

        float marginPx = ScreenMetrics.dipToPixel(margin);

        Sprite winBg = Sprite.sprite("images/mark_bg.png");

        float contentHeight = winBg.getContentSizeRef().height;

        winBg.setAnchorPoint(0, 1);
        // The first row's top sits one margin below the disk's bottom; at one pixel per dip with a
        // disk 40 tall, that is 150 - 8 - 40 - 8 = 94.
        winBg.setPosition(marginPx, diskView.getPositionRef().y - diskView.getContentSizeRef().height - marginPx);

        addCaptionLabel(R.string.win, winBg);

        winCountLabel = createCountLabel(contentHeight);
        winCountLabel.setPosition(winBg.getPositionRef().x + winBg.getContentSizeRef().width + spacingPx,
                                  winBg.getPositionRef().y - winBg.getContentSizeRef().height / 2);

        /////////////////////////////////////////////////////////////////////////////////////////
        // draw mark
        Sprite drawBg = Sprite.sprite("images/mark_bg.png");
        drawBg.setAnchorPoint(0, 1);
        // Each later row starts one row height plus spacing below the previous row's top.
        drawBg.setPosition(winBg.getPositionRef().x, winBg.getPositionRef().y - winBg.getContentSizeRef().height - spacingPx);

        addCaptionLabel(R.string.draw, drawBg);

        drawCountLabel = createCountLabel(contentHeight);
        drawCountLabel.setPosition(drawBg.getPositionRef().x + drawBg.getContentSizeRef().width + spacingPx,
                                   drawBg.getPositionRef().y - drawBg.getContentSizeRef().height / 2);

        /////////////////////////////////////////////////////////////////////////////////////////
        // lose mark
        Sprite loseBg = Sprite.sprite("images/mark_bg.png");
        loseBg.setAnchorPoint(0, 1);
        loseBg.setPosition(drawBg.getPositionRef().x, drawBg.getPositionRef().y - drawBg.getContentSizeRef().height - spacingPx);

        addCaptionLabel(R.string.lose, loseBg);

        loseCountLabel = createCountLabel(contentHeight);
        loseCountLabel.setPosition(loseBg.getPositionRef().x + loseBg.getContentSizeRef().width + spacingPx,
                                   loseBg.getPositionRef().y - loseBg.getContentSizeRef().height / 2);

        // All six nodes are added only after every position has been set, with the backgrounds
        // before the count labels.
        super.addChild(winBg);
        super.addChild(drawBg);
        super.addChild(loseBg);
        super.addChild(winCountLabel);
        super.addChild(drawCountLabel);
        super.addChild(loseCountLabel);
    }

    /**
     * removeChild detaches the sprite, so a later showYouMark() must add it again.
     */
    public void hideYouMark() {
        if (null != yourMark) {
            yourMark.setVisible(false);
            super.removeChild(yourMark, true);
        }
    }

    /**
     * False both when the marker was never created and when it is hidden; callers use this to
     * avoid adding it a second time.
     */
    public boolean isVisibleYourMark() {
        if ((null == yourMark) || !(yourMark.getVisible())) {
            return false;
        }

        return true;
    }

    public void setFlipDisk(boolean flip) {
        diskView.setFlipX(flip);
    }

    public void showYouMark() {
        if (null == yourMark) {
            yourMark = Sprite.sprite("images/mark_you.png");
            // Anchored at its right-middle and placed 4 dip left of the disk's left edge, level
            // with the disk's centre.
            yourMark.setAnchorPoint(1, 0.5f);
            yourMark.setPosition(
                    diskView.getPositionRef().x - diskView.getContentSizeRef().width / 2 - ScreenMetrics.dipToPixel(4),
                    diskView.getPositionRef().y - diskView.getContentSizeRef().height / 2);
        }

        yourMark.setVisible(true);
        // Adds the sprite on every call, so it relies on a hideYouMark() or an isVisibleYourMark()
        // check beforehand.
        super.addChild(yourMark);
    }

    public void update(GameRecord myRecord) {
        // A null record leaves the previous counts on screen.
        if (null != myRecord) {
            winCountLabel.setString(String.valueOf(myRecord.wins));
            drawCountLabel.setString(String.valueOf(myRecord.draws));
            loseCountLabel.setString(String.valueOf(myRecord.loses));
        }
    }

    public void updateDisk(int currentType) {
        diskView.update(currentType);
    }
}
