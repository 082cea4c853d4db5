package app.loader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.engine.Director;
import app.geom.Size;
import app.node.SpriteFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayerLoaderTest {

    @Test
    public void preloadsTheListedFilesAndCallsBackOnce() {
        Director.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] callbacks = new int[1];
        // The file names of MainActivity's list, each joined to the root with one slash.
        new LayerLoader("images", new String[] {"/en/title_main.png", "ko/title_main.png", "bg_ground.png"},
                () -> callbacks[0]++).run();
        assertEquals(1, callbacks[0]);

        // Without an activity no image can be read any more: the sizes come from the preload.
        Director.destroyInstance();
        assertSize(560, 200, "images/en/title_main.png");
        assertSize(560, 200, "images/ko/title_main.png");
        assertSize(720, 200, "images/bg_ground.png");
    }

    private static void assertSize(float width, float height, String path) {
        Size size = SpriteFrame.frameOfImage(path).getRect().size;
        assertEquals(width, size.width, 0f);
        assertEquals(height, size.height, 0f);
    }
}
