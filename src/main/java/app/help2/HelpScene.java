/*
 * Builds the help screen from a title, a dimming overlay, a looping guide board at the top, a
 * bulleted text list below it and a back button below that. Each item is placed from the bottom
 * edge of the one above it. The constructor creates the text list first because its line count
 * decides the board's scale. Touches on the back button are tracked here, with the button's tag
 * holding idle or selected. A completed tap and the device back key both end in onBack, which
 * tells the listener to close.
 */
package app.help2;

import app.actions.FadeToAction;
import app.geom.Point;
import android.view.MotionEvent;

import app.appinfo.TextureCache;
import app.device.ScreenMetrics;
import app.game2.BoardLayout;
import app.game2.SoundManager;
import app.menu.MenuButton;
import app.menu.MenuHelper;
import app.scene.BaseLayer;

import app.scene.ColorLayer;

import com.quavatia.babara.ataxx.R;

import app.geom.Rect;
import app.types.ColorRgba;

public class HelpScene extends BaseLayer {
    private final int stateIdle = 0;
    private final int stateSelected = 1;
    private final float buttonGapDip = 14.0f;
    private final float textGapDip = 14.0f;
    private final float smallScale = 0.8f;
    private final float largeScale = 0.7f;
    private final int rowThreshold = 7;

    public interface HelpSceneListener {
        void onHelpSceneClose();
    }

    /**
     * Black layer that starts fully transparent at the origin and fades in to partial opacity once
     * the scene has finished showing.
     */
    private static class HelpOverlay extends ColorLayer {
        private final int opacity = 120;
        private final float duration = 0.3f;

        private HelpOverlay() {
            super(new ColorRgba(0, 0, 0, 0));
            super.setAnchorPoint(0.0f, 0.0f);
            super.setPosition(0, 0);
        }

        private void showOverlay() {
            FadeToAction fadeAction = FadeToAction.action(duration, opacity);
            super.runAction(fadeAction);
        }
    }

    private MenuButton backButton = null;
    private final HelpSceneListener listener;
    private final HelpOverlay overlay;

    public HelpScene(HelpSceneListener callback) {
        super(2);
        listener = callback;

        MenuHelper.setupMenuTitle(this, "button_help.png");
        overlay = new HelpOverlay();
        super.addChild(overlay);

        final ShadowedTextList textList = new ShadowedTextList(R.array.help_desc);
        // addGuideBoard returns the board's bottom edge, and the text starts a gap below it
        // because y grows upward here.
        final float topPosition = addGuideBoard(textList.getTotalLineCount()) -
                ScreenMetrics.dipToPixel(textGapDip);

        textList.setAnchorPoint(0.5f, 1.0f);
        textList.setPosition(ScreenMetrics.getDeviceHalfWidth(), topPosition);
        super.addChild(textList);
        // Passes the text's bottom edge so that the button sits below the text.
        layoutBackButton(topPosition - textList.getContentScaledHeight());
    }

    private void layoutBackButton(float yPosition) {
        final TextureCache textureCache = TextureCache.getInstance();
        backButton = new MenuButton(textureCache.get("button_back.png"),
                textureCache.get("button_back_on.png"),
                this, "onBack");
        backButton.setAnchorPoint(0.5f, 1.0f);
        // With the anchor at top-centre, this x puts the button's right edge flush with the
        // screen's right edge, and its destination is the horizontal centre at the same height.
        float buttonX = ScreenMetrics.getDeviceWidth() -
                (backButton.getContentSizeRef().width / 2.0f);
        float buttonY = yPosition;
        buttonY += -ScreenMetrics.dipToPixel(buttonGapDip);
        backButton.setInitPosition(buttonX, buttonY);
        backButton.setDestPosition(ScreenMetrics.getDeviceHalfWidth(),
                backButton.getInitPosition().y);
        backButton.setTag(stateIdle);
        super.addChild(backButton);
    }

    private float addGuideBoard(int lineCount) {
        final BoardLayout layout = BoardLayout.getInstance();
        final float cellSize = layout.getCellHeight();
        float topMargin = cellSize;

        // Uses the wider top margin only when the screen is at least 17.5 cells tall; with 40 px
        // cells that limit is 700 px, so an 800 px screen gets an 80 px margin.
        if (ScreenMetrics.getDeviceHeight() >= rowThreshold * cellSize * 2.5f) {
            topMargin = cellSize * 2;
        }

        final float centerX = ScreenMetrics.getDeviceHalfWidth();
        final float topY = ScreenMetrics.getDeviceHeight() - topMargin;

        HelpGuideBoard guideBoard = new HelpGuideBoard();
        guideBoard.setAnchorPoint(0.5f, 1.0f);
        guideBoard.setPosition(centerX, topY);

        // More than 7 text lines shrinks the board further: small screens use 0.5 or 0.7, and
        // other screens use 0.7 or 0.8.
        if (ScreenMetrics.isSmallScreen()) {
            if (lineCount > rowThreshold) {
                guideBoard.setScale(0.5f);
            } else {
                guideBoard.setScale(largeScale);
            }
        } else {
            if (lineCount > rowThreshold) {
                guideBoard.setScale(largeScale);
            } else {
                guideBoard.setScale(smallScale);
            }
        }

        guideBoard.startGuide();
        super.addChild(guideBoard);
        // Subtracts the scaled height rather than the raw one, so the returned bottom edge matches
        // the board as drawn.
        return topY - guideBoard.getContentScaledHeight();
    }

    public void onBack(Object sender) {
        if (null != listener) {
            listener.onHelpSceneClose();
        }
        SoundManager.getInstance().playButtonClick();
    }

    @Override
    public boolean onBackPressed() {
        this.onBack(null);
        // Returning true reports the back key as handled once onBack has run.
        return true;
    }

    @Override
    public boolean onProcessingTouchEvent(int action, Point touchPoint) {
        // Inside the button, down selects, cancel deselects, and up deselects and then activates.
        // The tag checks make repeated events harmless, and every touch inside the button is
        // consumed.
        if (Rect.containsPoint(backButton.getBoundingBox(), touchPoint)) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (backButton.getTag() == stateIdle) {
                        backButton.setTag(stateSelected);
                        backButton.selected();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (backButton.getTag() == stateSelected) {
                        backButton.setTag(stateIdle);
                        backButton.unselected();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (backButton.getTag() == stateSelected) {
                        backButton.setTag(stateIdle);
                        backButton.unselected();
                        backButton.activate();
                    }
                    break;
            }
            return true;
        }

        // A touch outside the button drops any pending selection, so dragging off the button and
        // lifting never activates it.
        if (backButton.getTag() == stateSelected) {
            backButton.setTag(stateIdle);
            backButton.unselected();
        }
        return false;
    }

    @Override
    public void onSceneShowActionCompleted() {
        super.onSceneShowActionCompleted();
        // The button and the overlay fade appear only after the scene's show action has finished.
        backButton.show();
        if (null != overlay) {
            overlay.showOverlay();
        }
    }

    @Override
    public void onSceneShowActionStarted() {
        super.onSceneShowActionStarted();
        SoundManager.getInstance().playSliding();
    }
}
