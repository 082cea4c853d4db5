package app.menu;

import app.appinfo.TextureCache;
import app.board.BackButton;
import app.device.ScreenMetrics;
import app.node.Sprite;
import app.factory.SceneFactory;
import app.scene.BaseLayer;
import app.scene2.Menu;

/**
 * Puts the common parts of the menu screens on a layer.
 */
public final class MenuHelper {
    /** Gap between the screen top and a title, in dip. */
    private static final float titleTopMargin = 10.0f;

    private MenuHelper() {
    }

    /**
     * Adds the localized title image centred at the top of the layer and returns the distance
     * from the screen top to the title's bottom edge.
     */
    public static float setupMenuTitle(BaseLayer layer, String textImage) {
        Sprite title = Sprite.sprite(TextureCache.getInstance().get(textImage));
        title.setScale(ScreenMetrics.getScaleRatio());
        title.setAnchorPoint(0.5f, 1.0f);
        float margin = ScreenMetrics.dipToPixel(titleTopMargin);
        title.setPosition(ScreenMetrics.getDeviceHalfWidth(), ScreenMetrics.getDeviceHeight() - margin);
        layer.addChild(title);
        return margin + title.getContentScaledHeight();
    }

    /**
     * Adds the game's main title at the top of the layer, hidden until the layer shows it. Its
     * position is its bottom centre, where the content below it begins.
     */
    public static Sprite setupMainTitle(BaseLayer layer) {
        Sprite title = Sprite.sprite(TextureCache.getInstance().get(
                SceneFactory.Holder.getInstance().isAtaxx() ? "title_main.png" : "title_main_reversi.png"));
        title.setScale(ScreenMetrics.getScaleRatio());
        title.setAnchorPoint(0.5f, 0.0f);
        title.setPosition(ScreenMetrics.getDeviceHalfWidth(), ScreenMetrics.getDeviceHeight()
                - ScreenMetrics.dipToPixel(titleTopMargin) - title.getContentScaledHeight());
        title.setVisible(false);
        layer.addChild(title);
        return title;
    }

    /**
     * Makes a button for each image name (its "_on" image when pressed) and selector, lays them out
     * in a centred column from the given distance below the screen top, each sliding in from the
     * left when shown, and adds them to the layer in a touch-enabled menu.
     */
    public static MenuButton[] setupMenuButtons(BaseLayer layer, float top, String[] names, String[] selectors) {
        TextureCache textureCache = TextureCache.getInstance();
        float margin = ScreenMetrics.dipToPixel(titleTopMargin);
        float y = ScreenMetrics.getDeviceHeight() - top - margin;
        MenuButton[] buttons = new MenuButton[names.length];
        for (int i = 0; i < names.length; ++i) {
            buttons[i] = new MenuButton(textureCache.get(names[i] + ".png"), textureCache.get(names[i] + "_on.png"),
                    layer, selectors[i]);
            buttons[i].setAnchorPoint(0.5f, 1.0f);
            buttons[i].setInitPosition(-buttons[i].getContentSizeRef().width, y);
            buttons[i].setDestPosition(ScreenMetrics.getDeviceHalfWidth(), y);
            y -= buttons[i].getContentSizeRef().height + margin;
        }
        Menu menu = Menu.menu(buttons);
        menu.setIsTouchEnabled(true);
        layer.addChild(menu);
        return buttons;
    }

    /**
     * Adds the back icon at the top-left corner of the layer; a click on it goes to the listener.
     */
    public static BackButton setupMenuBackButton(BaseLayer layer, BackButton.BackButtonListener listener) {
        BackButton button = new BackButton(listener);
        float margin = ScreenMetrics.dipToPixel(titleTopMargin);
        button.setPosition(margin, ScreenMetrics.getDeviceHeight() - margin - button.getContentSizeRef().height);
        layer.addChild(button);
        return button;
    }
}
