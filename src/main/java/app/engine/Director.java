package app.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.action.ActionManager;
import app.device.ScreenMetrics;
import app.geom.Point;
import app.geom.Size;
import app.node.Node;
import app.scene.Scene;
import app.scene.Layer;

import java.util.ArrayList;

/**
 * Runs the scene: a frame loop on the main looper that ticks the nodes' scheduled selectors and
 * the actions every animation interval, and hands the surface's touches to the running scene's
 * layers in GL coordinates (y up). Nothing is drawn (see GameSurfaceView).
 */
public class Director {
    private static Director instance = null;

    /** The activity the game runs in; set by the activity, cleared by destroyInstance. */
    public static Activity currentActivity = null;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            float dt = (now - lastFrameTime) / 1000f;
            lastFrameTime = now;
            handler.postDelayed(this, animationIntervalMillis());
            tick(dt);
        }
    };

    private double animationInterval = 1.0 / 60;
    private boolean animating = false;
    private boolean paused = false;
    private long lastFrameTime;
    private boolean landscape = false;
    private View view = null;
    private Scene runningScene = null;
    private final ArrayList<Node> timerTargets = new ArrayList<Node>();

    protected Director() {
    }

    public static synchronized Director sharedDirector() {
        if (instance == null) {
            instance = new Director();
        }
        return instance;
    }

    /** Stops the frames, ends the running scene, drops every action and forgets the activity. */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            Director director = instance;
            director.stopAnimation();
            if (director.runningScene != null) {
                director.runningScene.onExit();
                director.runningScene.cleanup();
                director.runningScene = null;
            }
            director.view = null;
            instance = null;
            ActionManager.purgeInstance();
        }
        currentActivity = null;
    }

    public Activity getActivity() {
        return currentActivity;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** No frame counter is drawn. */
    public void setDisplayFPS(boolean display) {
    }

    /** Seconds between frames. */
    public void setAnimationInterval(double seconds) {
        animationInterval = seconds;
    }

    private long animationIntervalMillis() {
        return Math.max(1L, Math.round(animationInterval * 1000));
    }

    /** Takes the view whose touches drive the game and starts the frames. */
    public void attachInView(View view) {
        this.view = view;
        startAnimation();
    }

    /** The window size in pixels: the device's screen. */
    public Size winSize() {
        return Size.make(ScreenMetrics.getDeviceWidth(), ScreenMetrics.getDeviceHeight());
    }

    public Scene getRunningScene() {
        return runningScene;
    }

    public void runWithScene(Scene scene) {
        replaceScene(scene);
        startAnimation();
    }

    public void replaceScene(Scene scene) {
        if (runningScene != null) {
            runningScene.onExit();
            runningScene.cleanup();
        }
        runningScene = scene;
        scene.onEnter();
    }

    public void onPause() {
        paused = true;
        stopAnimation();
    }

    public void onResume() {
        paused = false;
        startAnimation();
    }

    private void startAnimation() {
        if (!animating && !paused) {
            animating = true;
            lastFrameTime = SystemClock.uptimeMillis();
            handler.postDelayed(frame, animationIntervalMillis());
        }
    }

    private void stopAnimation() {
        animating = false;
        handler.removeCallbacks(frame);
    }

    /** Node.schedule registers its node here; the frames then advance its timers. */
    public void addTimerTarget(Node node) {
        if (!timerTargets.contains(node)) {
            timerTargets.add(node);
        }
    }

    public void removeTimerTarget(Node node) {
        timerTargets.remove(node);
    }

    /** One frame: the scheduled selectors, then the actions, advance by dt seconds. */
    public void tick(float dt) {
        for (Node node : new ArrayList<Node>(timerTargets)) {
            node.updateTimers(dt);
        }
        ActionManager.getInstance().update(dt);
    }

    /**
     * Gives a touch event to every visible, touch-enabled layer of the running scene, the top
     * ones first. The point is the acting pointer, with y measured up from the bottom.
     */
    public boolean dispatchTouch(MotionEvent event) {
        if (runningScene == null) {
            return false;
        }
        int action = event.getActionMasked();
        int index = (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
                ? event.getActionIndex() : 0;
        Point point = Point.make(event.getX(index), winSize().height - event.getY(index));
        return dispatchTouch(runningScene, action, point);
    }

    private boolean dispatchTouch(Node node, int action, Point point) {
        if (!node.getVisible()) {
            return false;
        }
        boolean handled = false;
        ArrayList<Node> children = new ArrayList<Node>(node.getChildren());
        for (int i = children.size() - 1; i >= 0; i--) {
            handled |= dispatchTouch(children.get(i), action, point);
        }
        // A handler above may have taken this layer off the scene meanwhile.
        if (node instanceof Layer && ((Layer) node).isTouchEnabled() && node.isRunning()) {
            handled |= ((Layer) node).onProcessingTouchEvent(action, point);
        }
        return handled;
    }
}
