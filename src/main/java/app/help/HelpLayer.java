/*
 * Help screen layer that shows a scaled TutorialBoard demo, help text and a back button stacked
 * top to bottom, over a black colour layer. The constructor lays these out, placing each one below
 * the previous by measuring its scaled height. When the scene's show animation finishes, the back
 * button is shown, the board's guide starts and the colour layer fades in. Back taps and the
 * device back key both close the screen through the listener.
 */
package app.help;

import android.view.MotionEvent;

import app.appinfo.TextureCache;

import app.device.ScreenMetrics;

import app.game2.SoundManager;

import app.help2.HelpScene.HelpSceneListener;

import app.menu.MenuButton;
import app.menu.MenuHelper;

import app.scene.BaseLayer;

import app.scene2.Label;

import app.scene.ColorLayer;

import com.quavatia.babara.ataxx.R;

import app.geom.Point;
import app.geom.Rect;
import app.types.ColorRgba;

import reversi.BoardLayout;

public class HelpLayer extends BaseLayer {

    // ----------------------------------------------------------------------------
    // Definition
    //

    private final String labelMark = "\u25a0";
    /**
     * Tags on the back button record whether a touch has pressed it (tagOn) or not (tagOff).
     */
    private final int tagOff = 0;
    private final int tagOn = 1;

    private final float titleDipSize = 14.0f;
    private final float textDipSize = 14.0f;

    /**
     * Board scale; smallScreenScale replaces it when ScreenMetrics reports a small screen.
     */
    private final float smallScale = 0.8f;
    private final float smallScreenScale = 0.6f;

    //
    // Definition
    // ----------------------------------------------------------------------------
    // ----------------------------------------------------------------------------
    // Attribute
    //

    private MenuButton backButton = null;
    private BoardLayer guideBoard = null;

    private final HelpSceneListener listener;
    /**
     * Full-screen layer that starts fully transparent and is added before the other children.
     */
    private final SlideNode slideNode;

    //
    // Attribute
    // ----------------------------------------------------------------------------

    public HelpLayer(HelpSceneListener listener) {
        super(2);

        this.listener = listener;

        MenuHelper.setupMenuTitle(this, "button_help.png");

        this.slideNode = new SlideNode();
        super.addChild(slideNode);

        // ----------------------------------------------------------------------------
        // Label
        //

        Label helpText = new Label();
        helpText.setLabelMark(labelMark);
        helpText.setText(R.array.help_desc_reversi);
        helpText.init();

        // The label's top is the board's bottom minus a gap of 7 dip on tiny screens or 14 dip
        // otherwise, so the board must be added first because its height sets this value.
        float topOfLabel = addGuideBoard(helpText.getTotalLineCount()) - ScreenMetrics.dipToPixel(isTinyScreen() ? 7.0f : textDipSize);

        // Anchored at its top centre so the label hangs down from topOfLabel.
        helpText.setAnchorPoint(0.5f, 1.0f);
        helpText.setPosition(ScreenMetrics.getDeviceHalfWidth(), topOfLabel);

        super.addChild(helpText);

        //
        // Label
        // ----------------------------------------------------------------------------

        addBackButton(topOfLabel - helpText.getContentScaledHeight());
    }

    /**
     * initialTop is the label's bottom edge; the button's top goes 14 dip (titleDipSize) below it.
     */
    private void addBackButton(float initialTop) {
        TextureCache textureCache = TextureCache.getInstance();

        this.backButton = new MenuButton(textureCache.get("button_back.png"),
                textureCache.get("button_back_on.png"), this, "onBack");
        this.backButton.setAnchorPoint(0.5f, 1.0f);

        // Starts with its centre half a button width in from the right edge, and takes the
        // screen's horizontal centre at the same y as its destination.
        this.backButton.setInitPosition(ScreenMetrics.getDeviceWidth() - this.backButton.getContentSizeRef().width * 0.5f,
                initialTop - ScreenMetrics.dipToPixel(titleDipSize));
        this.backButton.setDestPosition(ScreenMetrics.getDeviceHalfWidth(), this.backButton.getInitPosition().y);
        // Starts at tagOff, meaning not pressed.
        this.backButton.setTag(tagOff);
        super.addChild(this.backButton);
    }

    /**
     * Returns the y of the board's scaled bottom edge, which is used to place the label.
     */
    private float addGuideBoard(int textLines) {
        BoardLayout layout = BoardLayout.getInstance();
        float squareHeight = layout.getSquareHeight();

        // Two square heights of top margin are used only when the screen is at least 20 square
        // heights tall. For example, with 40 px squares the screen needs 800 px, giving an 80 px
        // margin; otherwise the margin is 40.
        boolean isTwoSpaceEnough = ScreenMetrics.getDeviceHeight() >= squareHeight * 8.0f * 2.5f;
        float topOfBoard = squareHeight * (isTwoSpaceEnough ? 2 : 1);

        float centerX = ScreenMetrics.getDeviceHalfWidth();
        float topY = ScreenMetrics.getDeviceHeight() - topOfBoard;

        this.guideBoard = new TutorialBoard();
        this.guideBoard.setAnchorPoint(0.5f, 1.0f);
        this.guideBoard.setPosition(centerX, topY);
        this.guideBoard.setScale(ScreenMetrics.isSmallScreen() ? smallScreenScale : smallScale);
        super.addChild(this.guideBoard);

        // Uses the scaled height, so the 0.6 or 0.8 scale set above is already applied.
        return topY - this.guideBoard.getContentScaledHeight();
    }

    private boolean isTinyScreen() {
        // A width of 300 or less counts as tiny and shrinks the gap above the label.
        return ScreenMetrics.getDeviceWidth() <= 300;
    }

    // ----------------------------------------------------------------------------
    // Back Button Event
    //

    public void onBack(Object sender) {
        // A null listener only skips closing; the click sound still plays.
        if (this.listener != null) {
            this.listener.onHelpSceneClose();
        }
        SoundManager.getInstance().playButtonClick();
    }

    @Override
    public boolean onBackPressed() {
        this.onBack(null);
        // Returning true marks the back key as handled here.
        return true;
    }

    @Override
    public boolean onProcessingTouchEvent(int action, Point location) {
        // Inside the button's bounds every touch is consumed, and the tag makes a down followed by
        // an up, both inside the button, the only path to activate.
        if (Rect.containsPoint(this.backButton.getBoundingBox(), location)) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (this.backButton.getTag() == tagOff) {
                        this.backButton.setTag(tagOn);
                        this.backButton.selected();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (this.backButton.getTag() == tagOn) {
                        this.backButton.setTag(tagOff);
                        this.backButton.unselected();
                        this.backButton.activate();
                    }
                    break;

                // A cancel releases the press without activating the button.
                case MotionEvent.ACTION_CANCEL:
                    if (this.backButton.getTag() == tagOn) {
                        this.backButton.setTag(tagOff);
                        this.backButton.unselected();
                    }
                    break;
            }

            return true;
        }

        // A touch outside the button, such as a drag off it, drops any press without activating,
        // and the event is reported as not handled.
        if (this.backButton.getTag() == tagOn) {
            this.backButton.setTag(tagOff);
            this.backButton.unselected();
        }
        return false;
    }

    //
    // Back Button Event
    // ----------------------------------------------------------------------------

    // ----------------------------------------------------------------------------
    // OnSceneShow Handler
    //

    @Override
    public void onSceneShowActionCompleted() {
        super.onSceneShowActionCompleted();

        // The board's guide animation begins only after the scene has finished showing.
        this.backButton.show();
        this.guideBoard.startGuide();
        if (this.slideNode != null) {
            this.slideNode.fadeIn();
        }
    }

    @Override
    public void onSceneShowActionStarted() {
        super.onSceneShowActionStarted();
        SoundManager.getInstance().playSliding();
    }

    //
    // OnSceneShow Handler
    // ----------------------------------------------------------------------------

    private static class SlideNode extends ColorLayer {

        // ----------------------------------------------------------------------------
        // Definition
        //

        private final int targetOpacity = 120;
        private final float fadeDuration = 0.3f;
        //
        // Definition
        // ----------------------------------------------------------------------------

        private SlideNode() {
            // Black with alpha 0, so it stays invisible until fadeIn runs.
            super(new ColorRgba(0, 0, 0, 0));

            super.setAnchorPoint(0f, 0f);
            super.setPosition(0f, 0f);
        }

        private void fadeIn() {
            // Fades to opacity 120 over 0.3 s.
            super.runAction(app.actions.FadeToAction.action(fadeDuration, targetOpacity));
        }
    }
}
