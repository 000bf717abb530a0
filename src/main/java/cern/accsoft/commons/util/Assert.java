package cern.accsoft.commons.util;

/**
 * Argument checks for the searcher's classes.
 */
class Assert {

  /**
   * Throws IllegalArgumentException on false; the message does not say which check failed.
   */
  static void isTrue(final boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException("Assertion failed: the expression must be true");
    }
  }

}
