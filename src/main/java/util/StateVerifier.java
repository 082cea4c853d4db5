package util;

/** A helper class for verifying that an object has not been recycled. */
public abstract class StateVerifier {
  /**
   * The private constructor limits subclasses to nested classes, so newInstance is the only way to
   * get one.
   */
  private StateVerifier() {}

  /** Returns a new StateVerifier instance. */
  public static StateVerifier newInstance() {
    return new SimpleStateVerifier();
  }

  private static class SimpleStateVerifier extends StateVerifier {
    /**
     * Volatile so a release flagged on one thread is seen by throwIfRecycled on another.
     */
    private volatile boolean isReleased;

    SimpleStateVerifier() {
      super();
    }

    @Override
    public void setRecycled(boolean isRecycled) {
      this.isReleased = isRecycled;
    }

    @Override
    public void throwIfRecycled() {
      if (this.isReleased) {
        throw new IllegalStateException("Already released");
      }
    }
  }

  /** Marks this object as recycled or not recycled. */
  abstract void setRecycled(boolean isRecycled);

  /**
   * Throws an IllegalStateException if this object is already recycled.
   *
   * @throws IllegalStateException
   */
  public abstract void throwIfRecycled();
}
