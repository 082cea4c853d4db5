package util;

/** Tracing is disabled in this build; every method here does nothing. */
public final class Trace {

  // --------------------------------------------------------------------------
  // Operations

  /** Marks the start of a code section. Does nothing. */
  public static void beginSection(String sectionName) {
    // 기본 별다은 동작없음. 여기서는 실제 Android Trace API를 호출하지 않음.
  }

  /** Marks the start of a formatted code section. Does nothing. */
  public static void beginSectionFormat(String formatName, Object arg) {
  }

  /** Marks the start of a formatted code section. Does nothing. */
  public static void beginSectionFormat(String formatName, Object arg1, Object arg2) {
  }

  /** Marks the start of a formatted code section. Does nothing. */
  public static void beginSectionFormat(
      String formatName, Object arg1, Object arg2, Object arg3) {}

  /** Marks the end of the current code section. Does nothing. */
  public static void endSection() {
  }
}
