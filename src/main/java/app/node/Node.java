package app.node;

import android.util.Log;

import app.action.Action;
import app.action.ActionManager;
import app.engine.Director;
import app.geom.Point;
import app.geom.Rect;
import app.geom.Size;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A node of the scene graph: position, anchor, content size, scale, rotation, visibility, tag,
 * z-ordered children, actions and scheduled selectors.
 * Positions are in the parent's coordinates, in GL pixels with y up.
 */
public class Node {
    private static final String TAG = "Node";

    private final Point position = new Point(0, 0);
    private final Point anchorPoint = new Point(0, 0);
    private final Size contentSize = new Size(0, 0);
    private boolean relativeAnchorPoint = true;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float rotation = 0f;
    private boolean visible = true;
    private int tag = -1;
    private int zOrder = 0;
    private Node parent = null;
    private final ArrayList<Node> children = new ArrayList<Node>();
    private boolean running = false;

    /** Scheduled selectors by method name. */
    private final LinkedHashMap<String, Timer> timers = new LinkedHashMap<String, Timer>();

    private static class Timer {
        final Method method;
        final float interval;
        float elapsed;

        Timer(Method method, float interval) {
            this.method = method;
            this.interval = interval;
        }
    }

    public Node() {
    }

    // ------------------------------------------------------------------------------------------
    // Children

    public void addChild(Node child) {
        addChild(child, 0);
    }

    /**
     * Children are kept in z order, and in insertion order within one z. A node that is already
     * a child of this node only changes its z.
     */
    public void addChild(Node child, int z) {
        if (child.parent == this) {
            children.remove(child);
        } else if (child.parent != null) {
            child.parent.removeChild(child, false);
        }
        child.zOrder = z;
        int index = children.size();
        while (index > 0 && children.get(index - 1).zOrder > z) {
            index--;
        }
        children.add(index, child);
        if (child.parent != this) {
            child.parent = this;
            if (running) {
                child.onEnter();
            }
        }
    }

    /**
     * Removing a node that is not a child of this node does nothing.
     */
    public void removeChild(Node child, boolean cleanup) {
        if (child == null || child.parent != this) {
            return;
        }
        if (child.running) {
            child.onExit();
        }
        if (cleanup) {
            child.cleanup();
        }
        children.remove(child);
        child.parent = null;
    }

    public Node getParent() {
        return parent;
    }

    /** A null parent also takes this node out of its old parent's children. */
    public void setParent(Node parent) {
        if (parent == null && this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
    }

    /** The children from the bottom z to the top; the list is live, callers only read it. */
    public ArrayList<Node> getChildren() {
        return children;
    }

    // ------------------------------------------------------------------------------------------
    // Life cycle

    public boolean isRunning() {
        return running;
    }

    public void onEnter() {
        for (Node child : new ArrayList<Node>(children)) {
            child.onEnter();
        }
        running = true;
        for (Timer timer : timers.values()) {
            timer.elapsed = 0;
        }
        ActionManager.getInstance().resumeTarget(this);
    }

    public void onExit() {
        running = false;
        ActionManager.getInstance().pauseTarget(this);
        for (Node child : new ArrayList<Node>(children)) {
            child.onExit();
        }
    }

    /**
     * Stops the actions and scheduled selectors of this node and of all its descendants.
     */
    public void cleanup() {
        stopAllActions();
        unscheduleAll();
        for (Node child : new ArrayList<Node>(children)) {
            child.cleanup();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Actions

    /**
     * Actions given to a node that is not running wait until it enters.
     */
    public void runAction(Action action) {
        ActionManager.getInstance().addAction(action, this, !running);
    }

    public void stopAction(Action action) {
        ActionManager.getInstance().removeAction(action);
    }

    public void stopAllActions() {
        ActionManager.getInstance().removeAllActionsFromTarget(this);
    }

    // ------------------------------------------------------------------------------------------
    // Scheduled selectors

    /**
     * Calls the public method {@code selector(float dt)} of this node every {@code interval}
     * seconds (every frame for 0) while the node is running.
     */
    public void schedule(String selector, float interval) {
        try {
            Method method = getClass().getMethod(selector, float.class);
            timers.put(selector, new Timer(method, interval));
            Director.sharedDirector().addTimerTarget(this);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "no method " + selector + "(float) in " + getClass().getName(), e);
        }
    }

    public void unschedule(String selector) {
        timers.remove(selector);
        if (timers.isEmpty()) {
            Director.sharedDirector().removeTimerTarget(this);
        }
    }

    private void unscheduleAll() {
        timers.clear();
        Director.sharedDirector().removeTimerTarget(this);
    }

    /**
     * Advances the scheduled selectors by dt; called by the Director every frame.
     */
    public void updateTimers(float dt) {
        if (!running) {
            return;
        }
        for (Timer timer : new ArrayList<Timer>(timers.values())) {
            if (timers.get(timer.method.getName()) != timer) {
                continue;
            }
            timer.elapsed += dt;
            if (timer.elapsed >= timer.interval) {
                float elapsed = timer.elapsed;
                timer.elapsed = 0;
                try {
                    timer.method.invoke(this, elapsed);
                } catch (Exception e) {
                    Log.e(TAG, "scheduled " + timer.method.getName() + " failed", e);
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Geometry

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void setPosition(Point p) {
        position.set(p.x, p.y);
    }

    /** A copy of the position. */
    public Point getPosition() {
        return new Point(position.x, position.y);
    }

    public Point getPositionRef() {
        return position;
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint.set(x, y);
    }

    public void setAnchorPoint(Point p) {
        anchorPoint.set(p.x, p.y);
    }

    public Point getAnchorPointRef() {
        return anchorPoint;
    }

    /**
     * With false the position is the node's lower left corner, whatever its anchor.
     */
    public void setRelativeAnchorPoint(boolean relative) {
        relativeAnchorPoint = relative;
    }

    public void setContentSize(float width, float height) {
        contentSize.set(width, height);
    }

    public void setContentSize(Size size) {
        contentSize.set(size.width, size.height);
    }

    public Size getContentSizeRef() {
        return contentSize;
    }

    /** A copy of the content size. */
    public Size getContentSize() {
        return new Size(contentSize.width, contentSize.height);
    }

    public float getContentScaledWidth() {
        return contentSize.width * scaleX;
    }

    public float getContentScaledHeight() {
        return contentSize.height * scaleY;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void setScaleX(float scale) {
        scaleX = scale;
    }

    public void setScaleY(float scale) {
        scaleY = scale;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /** Degrees, clockwise. */
    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public float getRotation() {
        return rotation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Maps a point of this node's space (origin at the content's lower left corner) to the
     * parent's space: out = position (+ anchor offset when the anchor is not relative)
     * + rotate(scale(p - anchor)).
     */
    private void nodeToParent(float x, float y, Point out) {
        float ax = anchorPoint.x * contentSize.width;
        float ay = anchorPoint.y * contentSize.height;
        float lx = (x - ax) * scaleX;
        float ly = (y - ay) * scaleY;
        double rad = -Math.toRadians(rotation);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float px = position.x + lx * cos - ly * sin;
        float py = position.y + lx * sin + ly * cos;
        if (!relativeAnchorPoint) {
            px += ax;
            py += ay;
        }
        out.set(px, py);
    }

    private void parentToNode(float x, float y, Point out) {
        float ax = anchorPoint.x * contentSize.width;
        float ay = anchorPoint.y * contentSize.height;
        float dx = x - position.x;
        float dy = y - position.y;
        if (!relativeAnchorPoint) {
            dx -= ax;
            dy -= ay;
        }
        double rad = Math.toRadians(rotation);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float lx = dx * cos - dy * sin;
        float ly = dx * sin + dy * cos;
        out.set(lx / scaleX + ax, ly / scaleY + ay);
    }

    /**
     * The axis-aligned bounds of the node's content rectangle in its parent's coordinates.
     */
    public Rect getBoundingBox() {
        Point p = new Point();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        float[] xs = { 0, contentSize.width };
        float[] ys = { 0, contentSize.height };
        for (float cx : xs) {
            for (float cy : ys) {
                nodeToParent(cx, cy, p);
                minX = Math.min(minX, p.x);
                minY = Math.min(minY, p.y);
                maxX = Math.max(maxX, p.x);
                maxY = Math.max(maxY, p.y);
            }
        }
        return Rect.make(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Converts a point in world (screen GL) coordinates to this node's space through every
     * ancestor's transform.
     */
    public void convertToNodeSpace(float x, float y, Point out) {
        if (parent != null) {
            parent.convertToNodeSpace(x, y, out);
            x = out.x;
            y = out.y;
        }
        parentToNode(x, y, out);
    }
}
