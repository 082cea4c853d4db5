package app.scene;

import app.action.Action;
import app.action.CallFunc;
import app.action.MoveTo;
import app.action.Sequence;
import app.engine.Director;
import app.geom.Point;

/**
 * The root scene of the game: it holds the background and runs one BaseLayer at a time, sliding
 * each new layer in by its show action type.
 */
public class SceneContainer extends Scene {
    private static final float showDuration = 0.3f;
    /** Running layers sit above the background layers, which are added at z 0. */
    private static final int layerZOrder = 1;

    private BaseLayer runningLayer = null;
    private Action showAction = null;

    public SceneContainer() {
        super();
    }

    /** Makes this the Director's running scene. */
    public void run() {
        Director director = Director.sharedDirector();
        if (director.getRunningScene() == null) {
            director.runWithScene(this);
        } else {
            director.replaceScene(this);
        }
    }

    /**
     * The running layer leaves (kept for reuse, not cleaned up) and newLayer comes in:
     * onSceneShowActionStarted, the show action, then onSceneShowActionCompleted.
     */
    public void runScene(BaseLayer newLayer) {
        if (runningLayer != null) {
            if (showAction != null) {
                runningLayer.stopAction(showAction);
                showAction = null;
            }
            removeChild(runningLayer, false);
        }
        runningLayer = newLayer;
        float width = Director.sharedDirector().winSize().width;
        if (newLayer.showActionType == 1) {
            newLayer.setPosition(-width, 0);
        } else if (newLayer.showActionType == 2) {
            newLayer.setPosition(width, 0);
        }
        addChild(newLayer, layerZOrder);

        newLayer.onSceneShowActionStarted();
        if (newLayer.showActionType == 0) {
            newLayer.onSceneShowActionCompleted();
        } else {
            showAction = Sequence.actions(MoveTo.action(showDuration, Point.make(0, 0)),
                    CallFunc.action(newLayer, "onSceneShowActionCompleted"));
            newLayer.runAction(showAction);
        }
    }

    /** Hands the back key to the running layer; false when there is none. */
    public boolean onBackPressed() {
        return runningLayer != null && runningLayer.onBackPressed();
    }

    /** Frames stop in Director.onPause, which also holds every action and timer. */
    public void onPause() {
    }

    /** Frames restart in Director.onResume. */
    public void onResume() {
    }
}
