/*
 * Holds one product that a repository search found, as four strings set by the constructor. equals
 * and hashCode use all four fields with null-safe checks, so two results with the same values
 * count once in a hash set. toString gives the line that the searcher prints.
 */
package cern.accsoft.commons.util;

import java.util.Objects;

/**
 * A product found by a search: its name, version, path in the repository and responsible user.
 */
class ProductInfo {

  String relativeProductPath;
  String responsibleUserName;
  String version;
  String name;



  ProductInfo(final String relativeProductPath, final String responsibleUserName, final String version, final String name) {
    this.relativeProductPath = relativeProductPath;
    this.responsibleUserName = responsibleUserName;
    this.version = version;
    this.name = name;
  }


  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ProductInfo)) {
      return false;
    }
    ProductInfo other = (ProductInfo) o;
    return Objects.equals(relativeProductPath, other.relativeProductPath)
        && Objects.equals(responsibleUserName, other.responsibleUserName)
        && Objects.equals(version, other.version) && Objects.equals(name, other.name);
  }


  @Override
  public int hashCode() {
    return Objects.hash(relativeProductPath, responsibleUserName, version, name);
  }


  @Override
  public String toString() {
    // Two spaces come before the path, as in "name 3.1.0  path [user]"; a null field prints as
    // "null".
    return name + " " + version + "  " + relativeProductPath + " [" + responsibleUserName + "]";
  }

}
