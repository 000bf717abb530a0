package cern.accsoft.commons.util;

/**
 * String checks for the searcher's classes.
 */
class StringUtils {

  /**
   * @return true for a non-null, non-empty string
   */
  static boolean hasLength(final String text) {
    // Whitespace-only text counts as having length; only null and "" do not.
    return (text != null) && (text.length() > 0);
  }

}
