package com.quavatia.babara.ataxx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import app.engine.Director;
import app.geom.Rect;
import app.node.Node;
import app.node.Sprite;
import app.scene.BaseLayer;
import app.scene.SceneContainer;
import app.ui.OthelloBoard;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the game as a player does: starts MainActivity, lets time run, and touches the game
 * surface where a node is shown (GL coordinates have y up; the screen is 720 x 1280).
 */
public class AppDriver {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    /** Starts the app; with informed set, the permission dialog was accepted on an earlier run. */
    public AppDriver start(boolean informed) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Permission", Context.MODE_PRIVATE).edit().putBoolean("is_informed", informed).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        advance(5000);
        return this;
    }

    /** Ends the activity as the system does, which purges the game's singletons. */
    public void destroy() {
        controller.pause().stop().destroy();
        advance(100);
    }

    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The layer the scene container runs (the menu, game, help ... screen). */
    public BaseLayer layer() {
        SceneContainer container = (SceneContainer) Director.sharedDirector().getRunningScene();
        BaseLayer found = null;
        for (Node child : container.getChildren()) {
            if (child instanceof BaseLayer) {
                found = (BaseLayer) child;
            }
        }
        return found;
    }

    /** The first node under root showing the named image. */
    public static Node find(Node root, String image) {
        for (Node child : root.getChildren()) {
            if (child instanceof Sprite && ((Sprite) child).displayedFrame() != null
                    && ((Sprite) child).displayedFrame().getImagePath().endsWith("/" + image)) {
                return root;
            }
            Node found = find(child, image);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the centre of the node that shows the named image in the running layer. */
    public void tap(String image) {
        Node node = find(layer(), image);
        if (node == null) {
            throw new AssertionError("nothing shows " + image);
        }
        tap(node);
    }

    public void tap(Node node) {
        Rect box = node.getBoundingBox();
        float x = box.origin.x + box.size.width / 2;
        float y = box.origin.y + box.size.height / 2;
        for (Node p = node.getParent(); p != null; p = p.getParent()) {
            x += p.getBoundingBox().origin.x;
            y += p.getBoundingBox().origin.y;
        }
        tapAt(x, y);
    }

    /** Taps a point in GL coordinates. */
    public void tapAt(float glX, float glY) {
        touch(MotionEvent.ACTION_DOWN, glX, glY);
        touch(MotionEvent.ACTION_UP, glX, glY);
        advance(1000);
    }

    private void touch(int action, float glX, float glY) {
        ViewGroup container = activity.findViewById(R.id.surfaceContainer);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, glX, 1280 - glY, 0);
        container.getChildAt(0).dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the centre of an Ataxx board cell (row 0 at the top). */
    public void tapAtaxxCell(int row, int col) {
        app.game2.BoardLayout layout = app.game2.BoardLayout.getInstance();
        tapAt(layout.getBoardOffsetLeft() + (col + 0.5f) * layout.getCellWidth(),
                layout.getBoardOffsetTop() - (row + 0.5f) * layout.getCellHeight());
    }

    /** Taps the centre of a Reversi board square (row 0 at the top). */
    public void tapReversiSquare(int row, int col) {
        reversi.BoardLayout layout = reversi.BoardLayout.getInstance();
        tapAt(layout.getBoardOffsetLeft() + (col + 0.5f) * layout.getSquareWidth(),
                layout.getBoardOffsetTop() - (row + 0.5f) * layout.getSquareHeight());
    }

    /** The first valid move of a side on a Reversi board (row, column), or null when it has none. */
    public static int[] validMove(OthelloBoard board, int side) {
        for (int i = 0; i < 64; i++) {
            if (board.isValidMove(side, i / 8, i % 8)) {
                return new int[] {i / 8, i % 8};
            }
        }
        return null;
    }

    public void back() {
        activity.onBackPressed();
        advance(1000);
    }
}
