/*
 * Robolectric tests of the engine through a SceneContainer. The first checks that BackgroundLayer
 * spawns shooting stars on a schedule and removes each one after its flight. The second checks
 * that runScene slides a layer in and reports when the slide starts and ends, and that touches on
 * a GameSurfaceView reach the layer and its menu in GL coordinates. It also checks that a hidden
 * layer gets no touches and that back presses reach the layer. setUp gives each test a new
 * activity and tearDown destroys the Director.
 */
package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.background.BackgroundLayer;
import app.device.ScreenMetrics;
import app.geom.Point;
import app.node.Node;
import app.node.Sprite;
import app.opengl.GameSurfaceView;
import app.scene.BaseLayer;
import app.scene.SceneContainer;
import app.scene2.Menu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ui.menu.SpriteMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DirectorTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The Director and ScreenMetrics read this activity, so it is set before any scene is
        // built.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Director.currentActivity = activity;
        ScreenMetrics.load(activity);
    }

    @After
    public void tearDown() {
        Director.destroyInstance();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Stars are told apart from other background sprites by the image path of their displayed
     * frame, in the order getChildren returns them.
     */
    private static List<Node> shootingStars(Node background) {
        List<Node> stars = new ArrayList<Node>();
        for (Node child : background.getChildren()) {
            if (child instanceof Sprite && ((Sprite) child).displayedFrame().getImagePath()
                    .startsWith("images/bg_shooting_star_")) {
                stars.add(child);
            }
        }
        return stars;
    }

    @Test
    public void backgroundShootingStarsAreScheduledAndRemovedByTheirCallback() {
        SceneContainer container = new SceneContainer();
        BackgroundLayer background = new BackgroundLayer();
        container.addChild(background);
        container.run();

        List<Node> stars = shootingStars(background);
        // Running the container spawns one star at once, before any time passes.
        assertEquals(1, stars.size());
        Node first = stars.get(0);

        // The 8 s schedule spawns the next star.
        advance(8100);
        List<Node> later = shootingStars(background);
        assertTrue(later.size() >= 1);
        // The test takes the last star in child order as the newest one and checks that it differs
        // from the first.
        assertTrue(later.get(later.size() - 1) != first);

        // A flight lasts at most 10 s; its CallFunc then removes the star.
        advance(2100);
        // 8100 + 2100 = 10200 ms have passed since the first star started, beyond its longest
        // flight, so it has been detached.
        assertNull(first.getParent());
        assertFalse(shootingStars(background).contains(first));
    }

    /**
     * Logs each hook it overrides as a string, so the tests can check which hooks ran and in what
     * order.
     */
    public static class RecordingLayer extends BaseLayer {
        final List<String> events = new ArrayList<String>();

        RecordingLayer() {
            super(2);
        }

        @Override
        public void onSceneShowActionStarted() {
            events.add("started");
        }

        @Override
        public void onSceneShowActionCompleted() {
            events.add("completed");
        }

        @Override
        public boolean onBackPressed() {
            events.add("back");
            // Returns true, which is what container.onBackPressed is expected to report.
            return true;
        }

        @Override
        public boolean onProcessingTouchEvent(int action, Point point) {
            events.add("touch " + action + " " + point.x + "," + point.y);
            // Returns false, and the expected events show that the menu still gets the touch
            // afterwards and fires onPress.
            return false;
        }

        /**
         * Public so that the menu item can call it through the selector string "onPress".
         */
        public void onPress(Object sender) {
            events.add("press");
        }
    }

    private static void touch(GameSurfaceView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; the event is recycled after use because obtain
        // draws it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void runSceneShowsTheLayerAndTouchesReachItInGlCoordinates() {
        SceneContainer container = new SceneContainer();
        container.run();
        RecordingLayer layer = new RecordingLayer();
        SpriteMenuItem item = SpriteMenuItem.item("images/bg_planet_small.png",
                "images/bg_planet_large.png", layer, "onPress");
        // w360dp-h640dp at xhdpi (density 2) is a 720 by 1280 px screen, so (360, 640) is its
        // centre.
        item.setPosition(360, 640);
        Menu menu = Menu.menu(item);
        menu.setIsTouchEnabled(true);
        layer.addChild(menu);

        container.runScene(layer);
        assertEquals(Arrays.asList("started"), layer.events);
        // The show action starts the layer one screen width to the right, at x = 720.
        assertEquals(720f, layer.getPositionRef().x, 0f);

        // 400 ms is enough for the slide to reach x = 0 and fire the completed hook.
        advance(400);
        assertEquals(Arrays.asList("started", "completed"), layer.events);
        assertEquals(0f, layer.getPositionRef().x, 0f);

        layer.events.clear();
        GameSurfaceView view = new GameSurfaceView(activity);
        // Screen y 600 on a 1280 px high screen is GL y 680, inside the 160 px item at (360, 640).
        touch(view, MotionEvent.ACTION_DOWN, 360, 600);
        touch(view, MotionEvent.ACTION_UP, 360, 600);
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; the press is recorded between the two
        // touches.
        assertEquals(Arrays.asList("touch 0 360.0,680.0", "press", "touch 1 360.0,680.0"), layer.events);

        layer.events.clear();
        // A layer that is not visible receives no touches, so nothing is recorded.
        layer.setVisible(false);
        touch(view, MotionEvent.ACTION_DOWN, 360, 600);
        assertTrue(layer.events.isEmpty());

        assertTrue(container.onBackPressed());
        assertEquals(Arrays.asList("back"), layer.events);
    }
}
