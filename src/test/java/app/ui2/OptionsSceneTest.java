/*
 * Sends touch releases to OptionsScene's touch handler in a scene from BoardAnimatorTest, then
 * checks what GameSettings stores. The difficulty is set to 0 and the board type to 1 beforehand,
 * so each one-tap change has a known result.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.board.BoardAnimatorTest;
import app.engine.Director;
import app.game2.GameSettings;
import app.game2.SoundManager;
import app.geom.Point;
import app.geom.Rect;
import app.node.Node;
import app.scene.Scene;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OptionsSceneTest {
    @After
    public void tearDown() {
        SoundManager.purgeInstance();
        Director.destroyInstance();
    }

    /**
     * A touch is placed at the centre of the node's bounding box. For example, a box at (10, 20)
     * sized 100 × 40 is touched at (60, 40).
     */
    private static Point center(Node node) {
        Rect box = node.getBoundingBox();
        return Point.make(box.origin.x + box.size.width / 2, box.origin.y + box.size.height / 2);
    }

    @Test
    public void aTouchOnARowWritesTheValueItSelects() {
        Scene scene = BoardAnimatorTest.runScene();
        GameSettings settings = GameSettings.getInstance();
        settings.setDifficulty(0);
        settings.setBoardType(1);
        OptionsScene options = new OptionsScene(null, 124);
        scene.addChild(options);

        ArrayList<CyclingSelector> rows = new ArrayList<CyclingSelector>();
        ArrayList<SelectableCell> player2Chips = new ArrayList<SelectableCell>();
        // Children are sorted by class. The rows are CyclingSelectors, and player 2's chips are
        // the SelectableCells of type 100 or more.
        for (Node child : options.getChildren()) {
            if (child instanceof CyclingSelector) {
                rows.add((CyclingSelector) child);
            } else if (child instanceof SelectableCell && ((SelectableCell) child).getType() >= 100) {
                player2Chips.add((SelectableCell) child);
            }
        }
        // bgm, sound, difficulty, board type, first move
        assertEquals(5, rows.size());
        // One release on the difficulty row moves it from 0 to 1. On the board-type row it moves
        // from 1 to 0.
        assertTrue(options.onProcessingTouchEvent(MotionEvent.ACTION_UP, center(rows.get(2))));
        assertEquals(1, settings.getDifficulty());
        assertTrue(options.onProcessingTouchEvent(MotionEvent.ACTION_UP, center(rows.get(3))));
        assertEquals(0, settings.getBoardType());

        // The fourth player 2 chip has type 103. After the touch it is the only chip selected.
        options.onProcessingTouchEvent(MotionEvent.ACTION_UP, center(player2Chips.get(3)));
        assertEquals(103, settings.getPlayer2DiskType());
        assertTrue(player2Chips.get(3).isSelected());
        assertEquals(1, countSelected(player2Chips));
    }

    private static int countSelected(ArrayList<SelectableCell> chips) {
        int n = 0;
        for (SelectableCell chip : chips) {
            n += chip.isSelected() ? 1 : 0;
        }
        return n;
    }
}
