/*
 * Holds one process-wide instance, created when the class loads. Its two ObjectPools create a new
 * Point or Rect only when no freed one is waiting.
 */
package utils;

import app.geom.Point;
import app.geom.Rect;
import pools.ObjectPool;

/**
 * The shared pools of scratch points and rects.
 */
public class PoolManager {
    private static final PoolManager INSTANCE = new PoolManager();

    private final ObjectPool<Point> pointPool = new ObjectPool<Point>() {
        @Override
        protected Point newObject() {
            return new Point();
        }
    };

    private final ObjectPool<Rect> rectPool = new ObjectPool<Rect>() {
        @Override
        protected Rect newObject() {
            return new Rect();
        }
    };

    public static PoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * Objects taken with get() are reused only if they are handed back with free().
     */
    public ObjectPool<Point> getCGPointPool() {
        return pointPool;
    }

    public ObjectPool<Rect> getCGRectPool() {
        return rectPool;
    }
}
