package com.squareup.haha.perflib;

/**
 * Class that provides a namespace for static utility methods.
 */
public final class HahaSpy2 {
  /** Returns the thread {@link Instance} that allocated {@code instance}. */
  public static Instance allocatingThread(Instance instance) {
    // Root objects name their thread directly by id; other instances are resolved through the
    // thread serial number of their allocation stack.
    final Snapshot snapshot = instance.mHeap.mSnapshot;
    ThreadObj threadObj = instance instanceof RootObj
        ? snapshot.getThread(((RootObj) instance).mThread)
        : snapshot.getThread(instance.mStack.mThreadSerialNumber);
    // Throws a NullPointerException if no thread matches.
    return snapshot.findInstance(threadObj.mId);
  }

  /**
   * Blocks instantiation, even through reflection.
   */
  private HahaSpy2() {
    throw new AssertionError();
  }
}
