package app.scene;

import data.DataSerializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A screen that a SceneContainer runs. showActionType says how it comes in: 0 at once (a layer
 * embedded in another), 1 sliding in from the left, 2 sliding in from the right.
 */
public class BaseLayer extends Layer implements DataSerializer {
    protected final int showActionType;

    public BaseLayer(int showActionType) {
        this.showActionType = showActionType;
        setIsTouchEnabled(true);
    }

    /** Called when the layer starts coming in. */
    public void onSceneShowActionStarted() {
    }

    /** Called when the layer is in place. */
    public void onSceneShowActionCompleted() {
    }

    /** Returns whether the layer handled the back key. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void serialize(ObjectOutputStream out) throws IOException {
    }

    @Override
    public void deserialize(ObjectInputStream in) throws IOException {
    }
}
