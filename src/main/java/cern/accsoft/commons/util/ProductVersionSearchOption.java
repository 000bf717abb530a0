package cern.accsoft.commons.util;

/**
 * How a version found in a JNLP is compared with the version of a search query.
 */
enum ProductVersionSearchOption {
  /**
   * Matches every version found, whatever version the query gives.
   */
  VERSION_IGNORED,
  VERSION_EQUAL_TO_SPECIFIED,
  VERSION_DIFFERENT_THAN_SPECIFIED,
  /**
   * The ordered options compare versions as numbers, e.g. "1.1.14" as 1001014.
   */
  VERSION_GREATER_THAN_SPECIFIED,
  VERSION_GREATER_OR_EQUAL_THAN_SPECIFIED,
  VERSION_LOWER_THAN_SPECIFIED,
  VERSION_LOWER_OR_EQUAL_THAN_SPECIFIED
}
