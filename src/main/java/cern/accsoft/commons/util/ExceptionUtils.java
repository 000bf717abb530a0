package cern.accsoft.commons.util;

/**
 * Turns exceptions into text for the searcher's error lines.
 */
class ExceptionUtils {

  /**
   * @return the exception's message, or its class name where it has none
   */
  static String extractExceptionMessage(final Exception e) {
    // Falls back to the class name so an error line never shows a null message.
    return (e.getMessage() != null) ? e.getMessage() : e.getClass().getName();
  }

}
