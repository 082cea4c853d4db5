/*
 * Lays the screen out top to bottom while it is constructed: nextTop starts just below the title,
 * and each text block lowers it by a 14 dip gap plus the label's height. The back button is then
 * placed below the last block. Back, from the button or the device key, tells the listener and
 * plays a click. The button is shown only once the scene's show action has completed.
 */
package app.baseabout;

import app.device.AppUtils;
import app.device.ScreenMetrics;
import app.engine.Director;
import app.game2.SoundManager;
import app.menu.MenuButton;
import app.menu.MenuHelper;
import app.scene.BaseLayer;
import app.scene2.Label;

/**
 * About screen: the title, the app's version, the subclass's message (if any) and a back button.
 */
public class AboutScene extends BaseLayer {
    public interface AboutSceneListener {
        void onBaseAboutSceneClose();
    }

    private final AboutSceneListener listener;
    private final MenuButton backButton;
    /**
     * The y of the bottom edge of the content placed so far, measured from the screen bottom.
     */
    private float nextTop;

    protected AboutScene(AboutSceneListener _listener, String message) {
        super(2);
        listener = _listener;
        nextTop = ScreenMetrics.getDeviceHeight() - MenuHelper.setupMenuTitle(this, "button_about.png");
        addTextBlock(AppUtils.getVersion(Director.sharedDirector().getActivity()));
        if (message != null) {
            addTextBlock(message);
        }
        // Passes the space already used from the screen top, the same measure that setupMenuTitle
        // returns and that BluetoothScene passes straight through.
        backButton = MenuHelper.setupMenuButtons(this, ScreenMetrics.getDeviceHeight() - nextTop,
                new String[] { "button_back" }, new String[] { "onBack" })[0];
    }

    /** Adds a centred block of text below the previous one. */
    private void addTextBlock(String text) {
        Label label = new Label();
        label.addText(text);
        label.init();
        // Anchoring at the top centre makes the position below set the label's top edge.
        label.setAnchorPoint(0.5f, 1.0f);
        nextTop -= ScreenMetrics.dipToPixel(14);
        label.setPosition(ScreenMetrics.getDeviceHalfWidth(), nextTop);
        addChild(label);
        // The label's height is only taken after init, once its text is laid out.
        nextTop -= label.getContentSizeRef().height;
    }

    public void onBack(Object sender) {
        listener.onBaseAboutSceneClose();
        SoundManager.getInstance().playButtonClick();
    }

    @Override
    public boolean onBackPressed() {
        onBack(null);
        return true;
    }

    @Override
    public void onSceneShowActionCompleted() {
        super.onSceneShowActionCompleted();
        backButton.show();
    }
}
