package app.menu;

import app.appinfo.TextureCache;
import app.device.ScreenMetrics;
import app.node.Sprite;
import app.scene.BaseLayer;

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
        Sprite title = Sprite.sprite(TextureCache.getInstance().get("title_main_reversi.png"));
        title.setScale(ScreenMetrics.getScaleRatio());
        title.setAnchorPoint(0.5f, 0.0f);
        title.setPosition(ScreenMetrics.getDeviceHalfWidth(), ScreenMetrics.getDeviceHeight()
                - ScreenMetrics.dipToPixel(titleTopMargin) - title.getContentScaledHeight());
        title.setVisible(false);
        layer.addChild(title);
        return title;
    }
}
