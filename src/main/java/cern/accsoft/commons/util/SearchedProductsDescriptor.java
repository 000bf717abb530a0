package cern.accsoft.commons.util;

/**
 * Holds one query: the product names to look for, the reference version and how found versions are
 * compared with it.
 */
class SearchedProductsDescriptor {

  String[] productNames;
  String version;
  int versionAsInt;
  ProductVersionSearchOption versionSearchOption;

  
  
  SearchedProductsDescriptor(final String version, final ProductVersionSearchOption searchOption, final String... productNames) {
    // At least one product name is required. version must not be null because it is converted here
    // once and reused by every ordered comparison.
    Assert.isTrue(productNames.length > 0);
    
    this.version = version;
    versionAsInt = convertVersionToInt(version);
    versionSearchOption = searchOption;
    this.productNames = productNames;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(" Search query: \n");
    sb.append("  . Version=             [");
    sb.append(version);
    sb.append("] \n");
    sb.append("  . VersionAsInt=        [");
    sb.append(versionAsInt);
    sb.append("] \n");
    sb.append("  . VersionSearchOption= [");
    sb.append(versionSearchOption);
    sb.append("] \n");
    sb.append("  . Product names=       [");
    
    for (int i = 0; i < productNames.length; i++) {
      if (i != 0) {
        sb.append(", ");        
      }
      sb.append(productNames[i]);
    }
    sb.append("]");
    
    return sb.toString();
  }



  /**
   * @return e.g 1.2.3 normalized as 1002003; the conversion stops at the first non numeric part (from the right),
   *         so a non numeric version such as PRO gives 0
   */
  int convertVersionToInt(final String versionArg) {
    int returnedVersion = 0;
    // "1.1.14" gives 14 + 1*1000 + 1*1000000 = 1001014. Each part must stay below 1000 for the
    // ordering to hold.
    String[] splittedVersion = versionArg.split("\\.");
    int weigth = 1;
    try {
      for (int i = splittedVersion.length - 1; i >= 0; i--) {
        returnedVersion += Integer.valueOf(splittedVersion[i]) * weigth;
        weigth *= 1000;
      }
    } catch (Exception e) {
      // the version is not integer based: the parts converted so far are kept
    }
    return returnedVersion;
  }

}
