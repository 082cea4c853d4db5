/*
 * Builds Reversi's OptionsMenuLayer on a plain Activity and taps its selector rows and disk cells
 * through onProcessingTouchEvent. It then purges the settings singletons and reloads them, so the
 * checks read stored values rather than ones held in memory. The purges in tearDown run before and
 * after each test, keeping singletons from other tests out and this test's settings in.
 */
package scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import app.device.ScreenMetrics;
import app.engine.Director;
import app.game2.SoundManager;
import app.geom.Point;
import app.geom.Rect;
import app.node.Node;
import app.ui2.CyclingSelector;
import app.ui2.SelectableCell;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import reversi.GameSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OptionsMenuLayerTest {

    @Before
    @After
    public void tearDown() {
        GameSettings.purgeInstance();
        app.game2.GameSettings.purgeInstance();
        SoundManager.purgeInstance();
        Director.destroyInstance();
    }

    /**
     * Direct children only, in child order, which is the order the row and cell indexes below rely
     * on.
     */
    private static <T> List<T> children(Node parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Node child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
        }
        return found;
    }

    /**
     * Taps the centre of the node's bounding box without adding its parents' offsets, so it only
     * hits direct children of the layer; returns whether the release was handled.
     */
    private static boolean tap(OptionsMenuLayer layer, Node row) {
        Rect box = row.getBoundingBox();
        Point p = Point.make(box.origin.x + box.size.width / 2, box.origin.y + box.size.height / 2);
        layer.onProcessingTouchEvent(MotionEvent.ACTION_DOWN, p);
        return layer.onProcessingTouchEvent(MotionEvent.ACTION_UP, p);
    }

    @Test
    public void touchOnEachRowWritesTheSettingItSelects() {
        // No MainActivity runs, so the activity, screen metrics and sound manager are set up by
        // hand.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Director.currentActivity = activity;
        ScreenMetrics.load(activity);
        SoundManager.getInstance().init(activity);
        final boolean[] back = {false};
        OptionsMenuLayer layer = new OptionsMenuLayer(() -> back[0] = true, 0x7C);
        layer.onEnter();

        // rows: music, effects, difficulty, board type, first move; then 1P and 2P disk cells
        List<CyclingSelector> rows = children(layer, CyclingSelector.class);
        List<SelectableCell> disks = children(layer, SelectableCell.class);
        assertEquals(5, rows.size());
        assertEquals(20, disks.size());

        // Rows 1 to 4 are tapped once each; row 0 is left alone.
        assertTrue(tap(layer, rows.get(1)));
        assertTrue(tap(layer, rows.get(2)));
        assertTrue(tap(layer, rows.get(3)));
        assertTrue(tap(layer, rows.get(4)));
        tap(layer, disks.get(3));
        tap(layer, disks.get(17));

        // Purging both singletons forces getInstance to load from storage.
        GameSettings.purgeInstance();
        app.game2.GameSettings.purgeInstance();
        GameSettings settings = GameSettings.getInstance();
        assertEquals(0, settings.getSfxEnabled());
        assertEquals(1, settings.getDifficulty());
        assertEquals(0, settings.getBoardType());
        assertEquals(1, settings.getFirstMovePlayer());
        assertEquals(3, settings.getPlayer1DiskType());
        assertEquals(107, settings.getPlayer2DiskType());
        assertTrue(disks.get(17).isSelected());

        // Back is handled and calls the callback given to the constructor.
        assertTrue(layer.onBackPressed());
        assertTrue(back[0]);
    }
}
