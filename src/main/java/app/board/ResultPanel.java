/*
 * Builds a fixed-size score panel with a player disk at the top and, beneath it, three stacked
 * marks for win, draw and lose, each with a numeric counter to its right. All sizes are given in
 * dip and converted to pixels through ScreenMetrics. Each element is placed relative to the one
 * above it, so changing the disk or mark images moves everything below. update rewrites the
 * counters from a score triple, and a you-mark can be shown beside the disk.
 */
package app.board;

import app.device.ScreenMetrics;
import app.game2.ReversibleTriple;
import app.geom.Color;
import app.engine.Director;
import app.node.Label;
import app.node.LabelSprite;
import app.node.Node;
import app.node.Sprite;
import app.scene2.TextLabel;
import com.quavatia.babara.ataxx.R;

public class ResultPanel extends Node {
    private final float width = 130.0f;
    private final float height = 150.0f;
    private final float topMargin = 8.0f;
    private final float gap = 3.0f;
    private final float fontSize = 12.0f;
    private PlayerDisk diskView = null;
    private Sprite yourMark = null;
    private Label winCounter = null;
    private Label drawCounter = null;
    private Label loseCounter = null;

    public ResultPanel() {
        super();
        super.setContentSize(ScreenMetrics.dipToPixel(width), ScreenMetrics.dipToPixel(height));
        addDisk();
        addMarks();
    }

    /**
     * Writes the localized string for id in white, centered on the given mark sprite, as a child
     * of that sprite so it moves with the mark.
     */
    private void addLabel(int id, Sprite panel) {
        float fontSizePixel = ScreenMetrics.dipToPixel(fontSize);
        String text = Director.sharedDirector().getActivity().getString(id);
        LabelSprite label = LabelSprite.makeLabel(text, "DroidSans", fontSizePixel);
        label.setColor(new Color(255, 255, 255));
        label.setAnchorPoint(0.5f, 0.5f);
        label.setPosition(
                panel.getContentSizeRef().width / 2,
                panel.getContentSizeRef().height / 2);
        panel.addChild(label);
        // Second copy offset by half a pixel to thicken the text
        Sprite shadow = LabelSprite.makeLabel(text, "DroidSans", fontSizePixel);
        shadow.setColor(label.getColor());
        shadow.setAnchorPoint(label.getAnchorPointRef());
        shadow.setPosition(label.getPositionRef().x + 0.5f,
                label.getPositionRef().y + 0.5f);
        panel.addChild(shadow);
    }

    /**
     * Scales the digit label by the font size in pixels over 64; if dipToPixel turns 12 into 24
     * pixels, the scale is 0.375. Anchor x 0 makes longer numbers grow rightward from the
     * position.
     */
    private Label createCounter(float panelHeight) {
        Label counter = TextLabel.label("0123456789", "images/number_64x64.png", '.', 12, false);
        float fontSizePixel = ScreenMetrics.dipToPixel(fontSize);
        counter.setScale(fontSizePixel / 64.0f);
        counter.setAnchorPoint(0, 0.5f);
        counter.setString("0");
        return counter;
    }

    private void addDisk() {
        diskView = new PlayerDisk();
        diskView.setAnchorPoint(0.5f, 1.0f);
        // Anchor (0.5, 1) makes the position the disk's top center, placed topMargin below the
        // panel's top edge.
        diskView.setPosition(super.getContentSizeRef().width / 2, super.getContentSizeRef().height - ScreenMetrics.dipToPixel(topMargin));
        super.addChild(diskView);
    }

    private void addMarks() {
        float panelGap = ScreenMetrics.dipToPixel(gap);
        float initX = ScreenMetrics.dipToPixel(8);
        Sprite win = Sprite.sprite("images/mark_bg.png");
        float panelHeight = win.getContentSizeRef().height;
        win.setAnchorPoint(0, 1.0f);
        // Every mark uses anchor (0, 1), so its position is its top-left corner. The win mark sits
        // initX below the disk's bottom edge, and each later mark sits one mark height plus
        // panelGap below the previous one. With a win top of 100, a mark height of 30 and a gap of
        // 3, draw starts at 67 and lose at 34.
        win.setPosition(initX, diskView.getPositionRef().y - diskView.getContentSizeRef().height - initX);
        addLabel(R.string.win, win);
        winCounter = createCounter(panelHeight);
        // Each counter starts panelGap to the right of its mark and is centered on it vertically:
        // 100 minus 30/2 puts the win counter at y 85.
        winCounter.setPosition(win.getPositionRef().x + win.getContentSizeRef().width + panelGap,
                win.getPositionRef().y - win.getContentSizeRef().height / 2);
        Sprite draw = Sprite.sprite("images/mark_bg.png");
        draw.setAnchorPoint(0, 1.0f);
        draw.setPosition(win.getPositionRef().x, win.getPositionRef().y - win.getContentSizeRef().height - panelGap);
        addLabel(R.string.draw, draw);
        drawCounter = createCounter(panelHeight);
        drawCounter.setPosition(draw.getPositionRef().x + draw.getContentSizeRef().width + panelGap,
                draw.getPositionRef().y - draw.getContentSizeRef().height / 2);
        Sprite lose = Sprite.sprite("images/mark_bg.png");
        lose.setAnchorPoint(0, 1.0f);
        lose.setPosition(draw.getPositionRef().x, draw.getPositionRef().y - draw.getContentSizeRef().height - panelGap);
        addLabel(R.string.lose, lose);
        loseCounter = createCounter(panelHeight);
        loseCounter.setPosition(lose.getPositionRef().x + lose.getContentSizeRef().width + panelGap,
                lose.getPositionRef().y - lose.getContentSizeRef().height / 2);
        super.addChild(win);
        super.addChild(draw);
        super.addChild(lose);
        super.addChild(winCounter);
        super.addChild(drawCounter);
        super.addChild(loseCounter);
    }

    public void hideYouMark() {
        if (yourMark != null) {
            yourMark.setVisible(false);
            super.removeChild(yourMark, true);
        }
    }

    public boolean isVisibleYourMark() {
        return (yourMark != null) && yourMark.getVisible();
    }

    public void setFlipDisk(boolean isFlip) {
        diskView.setFlipX(isFlip);
    }

    /**
     * The mark is created once and reused. Its right edge lands 4 dip left of the disk's left
     * edge, and because the disk's position is its top, subtracting half the disk's height centers
     * the mark vertically.
     */
    public void showYouMark() {
        if (yourMark == null) {
            yourMark = Sprite.sprite("images/mark_you.png");
            yourMark.setAnchorPoint(1.0f, 0.5f);
            yourMark.setPosition(
                    diskView.getPositionRef().x - diskView.getContentSizeRef().width / 2 - ScreenMetrics.dipToPixel(4),
                    diskView.getPositionRef().y - diskView.getContentSizeRef().height / 2);
        }
        yourMark.setVisible(true);
        super.addChild(yourMark);
    }

    /**
     * Maps start to wins, middle to draws and end to losses; a null score leaves the counters as
     * they were.
     */
    public void update(ReversibleTriple score) {
        if (score != null) {
            winCounter.setString(String.valueOf(score.start));
            drawCounter.setString(String.valueOf(score.middle));
            loseCounter.setString(String.valueOf(score.end));
        }
    }

    public void updateDisk(int diskType) {
        diskView.update(diskType);
    }
}
