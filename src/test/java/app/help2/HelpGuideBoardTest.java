/*
 * Runs the help guide's animated demo on a scene from BoardAnimatorTest and watches two target
 * cells as the clock advances, so that the first three moves seen are a clone to (3,1), a jump to
 * (3,4) and then (3,1) again once the demo starts over. The teardown clears the sound and director
 * singletons so the next test builds new ones.
 */
package app.help2;

import static org.junit.Assert.assertEquals;

import app.board.BoardAnimatorTest;
import app.engine.Director;
import app.game2.SoundManager;
import app.scene.Scene;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HelpGuideBoardTest {
    @After
    public void tearDown() {
        SoundManager.purgeInstance();
        Director.destroyInstance();
    }

    @Test
    public void theDemoClonesThenJumpsAndStartsOver() {
        Scene scene = BoardAnimatorTest.runScene();
        HelpGuideBoard guide = new HelpGuideBoard();
        scene.addChild(guide);
        guide.startGuide();

        // Records each demo move as its target cell takes player 0's disk.
        ArrayList<String> moves = new ArrayList<String>();
        int[][] targets = {{3, 1}, {3, 4}};
        boolean[] shown = new boolean[2];
        // At most 200 steps of 100 ms, which is 20 s of demo time. The loop stops as soon as three
        // moves are seen, so nothing after the restarted first move is recorded.
        for (int t = 0; t < 200 && moves.size() < 3; ++t) {
            BoardAnimatorTest.advance(100);
            for (int i = 0; i < 2; ++i) {
                boolean now = guide.cells[targets[i][0]][targets[i][1]].getType() == 0;
                // Only a change from not taken to taken counts. A cell that stays player 0's for
                // several steps is recorded once, and it is recorded again only after the restart
                // clears it.
                if (now && !shown[i]) {
                    moves.add(targets[i][0] + "," + targets[i][1]);
                }
                shown[i] = now;
            }
        }
        assertEquals(Arrays.asList("3,1", "3,4", "3,1"), moves);
        // The first move clones, so (4,2) keeps its disk, and (3,1)'s neighbours convert.
        BoardAnimatorTest.advance(650);
        assertEquals(0, guide.cells[4][2].getType());
        assertEquals(0, guide.cells[2][1].getType());
    }
}
