/*
 * Finds every product in a repository whose PRO release depends on one or more searched products
 * at a version that meets a search option. The index file is read as XML and its product elements
 * are walked. Only products whose link contains PRO and whose PRO folder exists are analysed,
 * through their JNLP jars, their product.xml, or the dependencies nested in the index. A match
 * becomes a ProductInfo, with the responsible user read from installation.output. The parsed index
 * and the DocumentBuilder are cached in static fields, and each match can widen the column widths
 * used by the display methods. main intersects two such searches.
 */
package cern.accsoft.commons.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The PcropsRepositoryProductUsageSearcher is used to parse the Pcrops repository and find all products that use given product 
 * (given name and version).
 * This is done by parsing the JNLP files of each product and checking if the given product is used.
 * When a used product is found in the JNLP file its version is checked against the search option.
 *   
 */
public class PcropsRepositoryProductUsageSearcher {

  

  /**
   * Created once by getXmlDocumentBuilder and reused for the index, every JNLP and every
   * product.xml. A DocumentBuilder is not thread-safe, so the searches must run one at a time.
   */
  private static DocumentBuilder documentBuilder;
  /**
   * Cached after the first successful parse, so the second search in main reuses the index without
   * reading the file again.
   */
  private static Document repositoryXmlDocument;

  /**
   * Column widths for displayProductsWithUsers. They start at 15 and only grow as
   * createProductInfo sees longer names or paths, so they reflect every search run before the
   * display.
   */
  private static int maxProductNameLength = 15;
  private static int maxProductPathLength = 15;
  
  /**
   * Matches on the name suffix alone and is case-sensitive, so a file ending in ".JNLP" is not
   * listed. The dir argument is ignored.
   */
  private static FilenameFilter JNLP_FILTER = new FilenameFilter() {
    @Override
    public boolean accept(final File dir, final String name) {
      return name.endsWith(".jnlp");
    }
  };

  
  /**
   * Runs two JNLP searches and prints the products found by both, that is, products using
   * japc-ext-inca at 1.1.14 or lower that also use the PRO inca-japc-gui-viewer.
   */
  public static void main(final String[] args) throws Exception {
    final String product1 = "japc-ext-inca";
    final String version1 = "1.1.14";
    // Ordering options compare numbers: 1.1.14 becomes 1001014, so a jar of version 1.1.9
    // (1001009) matches and 1.2.0 (1002000) does not.
    final ProductVersionSearchOption searchOption1 = ProductVersionSearchOption.VERSION_LOWER_OR_EQUAL_THAN_SPECIFIED;
    final SearchedProductsDescriptor filter1 = new SearchedProductsDescriptor(version1, searchOption1, product1);

    final String product2 = "inca-japc-gui-viewer";
    final String version2 = "PRO";
    // With the equality option "PRO" is compared as a string. convertVersionToInt gives 0 for it,
    // so an ordering option could never match this version.
    final ProductVersionSearchOption searchOption2 = ProductVersionSearchOption.VERSION_EQUAL_TO_SPECIFIED;
    final SearchedProductsDescriptor filter2 = new SearchedProductsDescriptor(version2, searchOption2, product2);
    
    System.out.println("Start of search =====================");
    
    System.out.println("Searching " + product1);
    List<ProductInfo> productsFound1 = searchJnlps(filter1);
    System.out.println(productsFound1.size() + " products found using " + searchOption1 + 
        " of version  "  + version1 + " of " + product1);
    
    System.out.println("\nSearching " + product2);
    List<ProductInfo> productsFound2 = searchJnlps(filter2);
    System.out.println(productsFound2.size() + " products found using " + searchOption2 + " of version " + 
        version2 + " of " + product2);
    
    System.out.println("\nComparing the two lists of product founds:");
    StringBuilder sb = new StringBuilder();
    int productFoundCount = 0;
    // The output keeps the order of the first list. List.contains relies on ProductInfo's equals
    // and scans the second list once per element.
    for (ProductInfo pi : productsFound1) {
      // search for this product in the product list of product founds using product2
      if (productsFound2.contains(pi)) {
        productFoundCount++;
        sb.append("   ");
        sb.append(pi.toString());
        sb.append("\n"); 
      }
    }
    // An empty intersection prints a message instead of an empty block.
    if (productFoundCount == 0) {
      System.out.println("No product found matching selected criterias.");
    }
    else {
      System.out.println(productFoundCount + " product(s) found matching selected criterias.");
      System.out.println(sb.toString());
    }
    System.out.println("End of search ========================");
  }

  
  /**
   * Searches for all products that are using one of the specified product names and version.
   * 
   */
  static List<ProductInfo> searchJnlps(SearchedProductsDescriptor searchedProducts) throws Exception {
    
    System.out.println(searchedProducts.toString());
    
    // The index is parsed on the first call and reused afterwards.
    NodeList productElts = getProductElementListFromRepository();
    int productsCnt = productElts.getLength();

    System.out.println(" Start searching products from JNLP:");
    List<ProductInfo> result = new LinkedList<ProductInfo>();
    int progressInPercent = 0;
    // i counts every product element, including skipped ones, so the printed percentage can jump
    // past values.
    for (int i = 0; i < productsCnt; i++) {
      Element productElt = (Element) productElts.item(i);

      // only analyse the PRO versions having a PRO folder
      if (isProVersion(productElt) && proVersionFolderExists(productElt)) {
        // Stops at the first JNLP in the PRO folder whose jars match.
        if (productContainsSearchedProductVersion(productElt, searchedProducts)) {
          // Only matches pay for reading installation.output and widening the column widths.
          result.add(createProductInfo(productElt));
        }
        // Progress is reported for every analysed product, whether it matched or not.
        progressInPercent = reportAndUpdateProcessingProgress(i, progressInPercent, productsCnt);
      }
    }

    // Results keep the index's document order.
    return result;
  }



  /**
   * getElementsByTagName returns every product element at any depth, in document order.
   */
  private static NodeList getProductElementListFromRepository() throws ParserConfigurationException, SAXException, IOException {
    Document doc = getRepositoryXmlDocument();
    return doc.getElementsByTagName("product");
  }



  private static Document getRepositoryXmlDocument() throws ParserConfigurationException, IOException, SAXException {
    // If parsing fails the field stays null and the next call tries again.
    if (repositoryXmlDocument == null) {
      System.out.print(" Reading Repository.xml file...");
      // Parses the file given by RepositoryDir with the shared builder.
      repositoryXmlDocument = getXmlDocumentBuilder().parse(RepositoryDir.getRepositoryFile());
      System.out.println(" done.");
    }
    return repositoryXmlDocument;
  }



  /**
   * Built lazily so that the three features are set before the first parse.
   */
  private static DocumentBuilder getXmlDocumentBuilder() throws ParserConfigurationException {
    if (documentBuilder == null) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // setFeature throws ParserConfigurationException when the JAXP implementation does not
      // support a feature, and the exception reaches every caller.
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // The builder is created after the features are set. Changing the factory later would not
      // affect it.
      documentBuilder = factory.newDocumentBuilder();
    }
    return documentBuilder;
  }

 

  /**
   * A substring test: any link containing "PRO" anywhere counts. A missing attribute gives "",
   * which does not match.
   */
  private static boolean isProVersion(Element productElt) {
    // check if the product is PRO
    return (productElt.getAttribute("link").contains("PRO"));
  }



  /**
   * Checks if the product PRO folder exists
   */
  private static boolean proVersionFolderExists(Element productElt) {
    // isDirectory is false for a missing path or a plain file, so such products are skipped before
    // their folder is listed.
    return getProDirectoryForProduct(productElt).isDirectory();
  }

  
  
  /**
   * Gives root/directory/PRO. An empty directory attribute gives root/PRO.
   */
  private static File getProDirectoryForProduct(Element productElt) {
    final String relativeDir = getRelativeDirectoryPathForProduct(productElt);
    return new File(new File(RepositoryDir.getRepositoryRootDir(), relativeDir), "PRO");
  }
  


  /**
   * @return The relative path of a product in the pcrops repository.
   */
  private static String getRelativeDirectoryPathForProduct(Element productElt) {
    // DOM returns "" when the attribute is absent.
    return productElt.getAttribute("directory");
  }



  private static String getProductVersion(Element productElt) {
    return productElt.getAttribute("version");
  }



  private static String getProductName(Element productElt) {
    return productElt.getAttribute("name");
  }
 


  /**
   * True if the product is using at least one product that is searched
   */
  private static boolean productContainsSearchedProductVersion(final Element productElt, final SearchedProductsDescriptor searchedProducts) {
    // Recomputes the same PRO folder that proVersionFolderExists has already checked.
    final File productProVersionDir = getProDirectoryForProduct(productElt);

    // File.list gives no guaranteed order, so which JNLP triggers the match can vary between runs.
    final String[] jnlpsFileNames = productProVersionDir.list(JNLP_FILTER);
    for (String jnlpFileName : jnlpsFileNames) {
      final File jnlpFile = new File(productProVersionDir, jnlpFileName);
      if (jnlpFileContainsSearchedProductVersion(jnlpFile, searchedProducts)) {
        return true;
      }
    }
    return false;
  }

  
  
  /**
   * Any parse or matching error is printed and counted as no match, so one broken JNLP does not
   * stop the scan.
   */
  private static boolean jnlpFileContainsSearchedProductVersion(final File jnlpFile, final SearchedProductsDescriptor searchedProducts) {
    Document jnlpDoc;
    try {
      jnlpDoc = getXmlDocumentBuilder().parse(jnlpFile);
      return jnlpDocumentContainsSearchedProductVersion(jnlpDoc, searchedProducts);
    } catch (Exception e) {
      System.err.println("Invalid JNLP: " + jnlpFile + " " + ExceptionUtils.extractExceptionMessage(e));
      return false;
    }
  }
    
  
  
  
  private static boolean jnlpDocumentContainsSearchedProductVersion(final Document jnlpDoc, final SearchedProductsDescriptor searchedProducts) {
    // Collects every jar element in the JNLP, at any nesting depth.
    final NodeList jarElts = jnlpDoc.getElementsByTagName("jar");
    
    // Searched names are tried in descriptor order. The first name with a matching jar ends the
    // loop with true.
    for (String product : searchedProducts.productNames) {
      if (jarNodesContainSearchedProductVersion(jarElts, product, searchedProducts)) {
        return true;
      }
    }
    return false;
  }
  
  
  

  /**
   * Only the first non-main jar whose href contains the product segment decides the result. If its
   * version fails the option, later jars of the same product are not examined.
   */
  private static boolean jarNodesContainSearchedProductVersion(final NodeList jarElts, final String productName, final SearchedProductsDescriptor searchedProducts) {
    // The surrounding slashes stop prefix matches: "/japc/" does not match an href containing
    // "/japc-ext-inca/".
    final String productSubPath = "/" + productName + "/";
    final int size = jarElts.getLength();
    for (int jarIdx = 0; jarIdx < size; jarIdx++) {
      final Element jarElt = (Element) jarElts.item(jarIdx);
      // A jar carrying a main attribute, with any value, is skipped.
      if (!jarElt.hasAttribute("main")) {
        final String href = jarElt.getAttribute("href");
        if (href.contains(productSubPath)) {
          return isVersionMatchingSearchOption(extractProductVersion(href), searchedProducts);
        }
      }
    }
    return false;
  }
  

  
  /**
   * For "lib/japc-ext-inca/1.1.14/build/x.jar" the path is cut to "lib/japc-ext-inca/1.1.14", and
   * the text after its last slash, "1.1.14", is returned.
   */
  private static String extractProductVersion(String href) {
    final String productVersionPath = extractProductVersionPath(href);
    final int lastSlash = productVersionPath.lastIndexOf('/');
    // With no slash, or only a leading one, the result is "Invalid". It converts to 0, so every
    // ordering option fails, and with VERSION_DIFFERENT_THAN_SPECIFIED it still matches.
    if (lastSlash <= 0) {
      return "Invalid";
    }
    return productVersionPath.substring(lastSlash+1);
  }

  

  private static String extractProductVersionPath(String href) {
    // Uses > 0, so "/build" at the very start of the href falls through to the last-slash branch.
    if (href.indexOf("/build") > 0) {
      return href.substring(0, href.indexOf("/build"));        
    }
    else {
      // Without "/build", "lib/p/2.0/x.jar" is cut to "lib/p/2.0".
      return href.substring(0, href.lastIndexOf('/'));
    }
  }




  /**
   * Reports and updates the processing progress.
   */
  private static int reportAndUpdateProcessingProgress(final int currentIndex, final int progressInPercentArg, final int totalProductsCnt) {
    int progressInPercent = progressInPercentArg;
    // Integer division plus one: with 200 products, i=0 and i=1 both give 1, and i=19 gives 10.
    int pc = (100 * currentIndex / totalProductsCnt) + 1;
    if (pc > progressInPercent) {
      progressInPercent = pc;
      // Pads single-digit values so the columns stay aligned.
      if (progressInPercent < 10) {
        System.out.print(" ");
      }
      System.out.print(progressInPercent + "% ");
      // A line break follows each printed multiple of ten. A multiple skipped by a jump gets no
      // break.
      if (progressInPercent % 10 == 0) {
        System.out.println();
      }
    }
    // The caller stores the value and passes it back, so each percentage prints once.
    return progressInPercent;
  }


  
  /**
   * Reads the responsible user from disk, and widens the shared column widths as a side effect.
   */
  private static ProductInfo createProductInfo(Element productElt) {
    String relativeProductPath = getRelativeDirectoryPathForProduct(productElt);
    String responsibleUserName = getResponsibleFromInstallationOutputFile(productElt);
    String version = getProductVersion(productElt);
    String name = getProductName(productElt);
    
    maxProductNameLength = Math.max(maxProductNameLength, name.length());
    maxProductPathLength = Math.max(maxProductPathLength, relativeProductPath.length());
    
    return new ProductInfo(relativeProductPath, responsibleUserName, version, name);
  }
  


  /**
   * Searches all the products that have one of the searched products as one of their dependencies.
   * This requires searching specifically the product.xml file.
   * 
   * @return List containing the products found.
   */
  private static List<ProductInfo> searchProductXml(final String... productNames) throws Exception {
    Document doc = getRepositoryXmlDocument();

    System.out.println(" Start searching products from product.xml files:");
    
    NodeList productElts = doc.getElementsByTagName("product");
    int productsCnt = productElts.getLength();

    // The TreeSet drops duplicate names and gives ordered lookups.
    Set<String> productNamesSet = new TreeSet<String>(Arrays.asList(productNames));

    int progressInPercent = 0;
    List<ProductInfo> result = new LinkedList<ProductInfo>();
    for (int i = 0; i < productsCnt; i++) {

      Element productElt = (Element) productElts.item(i);

      // only analyse the PRO versions having a PRO folder
      if (isProVersion(productElt) && proVersionFolderExists(productElt)) {
        // Calls the Set overload, which reads product.xml and checks names without versions.
        if (productDependenciesContainSearchedProducts(productElt, productNamesSet)) {
          result.add(createProductInfo(productElt));
        }
        progressInPercent = reportAndUpdateProcessingProgress(i, progressInPercent, productsCnt);
      }
    }

    return result;
  }
  
  
  
    

  /**
   * Reads dependencies nested in the index's product element rather than files on disk, but still
   * requires the PRO folder to exist.
   */
  private static List<ProductInfo> searchRepositoryXml(final SearchedProductsDescriptor searchedProducts) throws Exception {

    System.out.println(searchedProducts.toString());

    Document doc = getRepositoryXmlDocument();

    System.out.println(" Start searching products from repository.xml:");

    NodeList productElts = doc.getElementsByTagName("product");
    int productsCnt = productElts.getLength();

    int progressInPercent = 0;
    List<ProductInfo> result = new LinkedList<ProductInfo>();
    for (int i = 0; i < productsCnt; i++) {
      Element productElt = (Element) productElts.item(i);

      // only analyse the PRO versions having a PRO folder
      if (isProVersion(productElt) && proVersionFolderExists(productElt)) {
        // Resolves to the descriptor overload, so the version option applies.
        if (productDependenciesContainSearchedProducts(productElt, searchedProducts)) {
          result.add(createProductInfo(productElt));
        }
        progressInPercent = reportAndUpdateProcessingProgress(i, progressInPercent, productsCnt);
      }
    }
    return result;
  }

  
  
  

  /**
   * Searches all the products that have one of the searched products as one of their dependencies.
   * This requires searching specifically the product.xml file.
   * 
   * @return List containing the products found.
   */
  private static List<ProductInfo> searchProductXml(final SearchedProductsDescriptor searchedProducts) throws Exception {
    // Same loop as searchRepositoryXml, but the dependencies come from each PRO folder's
    // product.xml.
    System.out.println(searchedProducts.toString());

    Document doc = getRepositoryXmlDocument();

    System.out.println(" Start searching products from product.xml files:");
    
    NodeList productElts = doc.getElementsByTagName("product");
    int productsCnt = productElts.getLength();


    int progressInPercent = 0;
    List<ProductInfo> result = new LinkedList<ProductInfo>();
    for (int i = 0; i < productsCnt; i++) {

      Element productElt = (Element) productElts.item(i);

      // only analyse the PRO versions having a PRO folder
      if (isProVersion(productElt) && proVersionFolderExists(productElt)) {
        // Reads the file from disk once for each analysed product.
        if (productDependenciesContainSearchedProductsByProductXMLFile(productElt, searchedProducts)) {
          result.add(createProductInfo(productElt));
        }
        progressInPercent = reportAndUpdateProcessingProgress(i, progressInPercent, productsCnt);
      }
    }

    return result;
  }

  
  
  
  
  // Reads the dependencies from the product.xml file of the PRO folder
  private static boolean productDependenciesContainSearchedProductsByProductXMLFile(Element productElt, SearchedProductsDescriptor searchedProducts) {
    File productProVersionDir = getProDirectoryForProduct(productElt);
    // A missing or malformed file makes parse throw, and the product is then skipped with a
    // message.
    File productXmlFile = new File(productProVersionDir, "product.xml");
    Document prodDoc = null;
    try {
      prodDoc = getXmlDocumentBuilder().parse(productXmlFile);
    } catch (Exception e) {
      System.err.println("Invalid product.xml: " + productXmlFile);
      return false;
    }

    // Takes every dep element anywhere in product.xml.
    NodeList depElts = prodDoc.getElementsByTagName("dep");

    // The set is rebuilt for every product.
    Set<String> productNamesSet = new TreeSet<String>(Arrays.asList(searchedProducts.productNames));

    for (int j = 0; j < depElts.getLength(); j++) {
      Element dep = (Element) depElts.item(j);
      String prodName = dep.getAttribute("product");
      if (productNamesSet.contains(prodName)) {
        // The first dep naming any searched product decides the result. If its version fails, deps
        // for other searched names are not checked.
        return isVersionMatchingSearchOption(dep.getAttribute("version"), searchedProducts);
      }
    }
    return false;
  }

  
  

  private static boolean productDependenciesContainSearchedProducts(final Element productElt, final SearchedProductsDescriptor searchedProducts) {
    // Only the first dependencies element beneath this product is read.
    final NodeList dependenciesElts = productElt.getElementsByTagName("dependencies");
    if ((dependenciesElts != null) && (dependenciesElts.getLength() != 0)) {
      final NodeList depElts = ((Element) dependenciesElts.item(0)).getElementsByTagName("dep");
      final Set<String> productNamesSet = new TreeSet<String>(Arrays.asList(searchedProducts.productNames));
      for (int j = 0; j < depElts.getLength(); j++) {
        Element dep = (Element) depElts.item(j);
        String prodName = dep.getAttribute("product");
        if (productNamesSet.contains(prodName)) {
          // As in the product.xml variant, the first matching dep alone decides.
          return isVersionMatchingSearchOption(dep.getAttribute("version"), searchedProducts);
        }
      }
    }
    return false;
  }

  /**
   * @param versionToBeCheckedArg Current version we are processing (might be a dependency version or a PRO version)
   */
  private static boolean isVersionMatchingSearchOption(final String versionToBeCheckedArg, final SearchedProductsDescriptor searchedProducts) {

    String versionToBeChecked = versionToBeCheckedArg;
    if (!StringUtils.hasLength(versionToBeChecked)) {
      // empty version string means PRO version
      versionToBeChecked = "PRO";
    }

    // The equality options compare strings. The ordering options compare convertVersionToInt
    // values and return false when either side is 0 or less, as for "PRO". For example, searched
    // 1.1.14 (1001014) and candidate 1.2.0 (1002000) satisfy the greater-than option.
    switch (searchedProducts.versionSearchOption) {
    case VERSION_IGNORED:
      // True even for "Invalid" or "PRO".
      return true;
    case VERSION_EQUAL_TO_SPECIFIED:
      return versionToBeChecked.equals(searchedProducts.version);
    case VERSION_DIFFERENT_THAN_SPECIFIED:
      return !versionToBeChecked.equals(searchedProducts.version);
    case VERSION_GREATER_THAN_SPECIFIED:
      // A variable declared in one case stays in scope for the later cases of the switch, which
      // only assign it.
      int versionAsInt = searchedProducts.convertVersionToInt(versionToBeChecked);
      if (versionAsInt <= 0 || searchedProducts.versionAsInt <= 0) {
        return false;
      }
      return versionAsInt > searchedProducts.versionAsInt;
    case VERSION_GREATER_OR_EQUAL_THAN_SPECIFIED:
      versionAsInt = searchedProducts.convertVersionToInt(versionToBeChecked);
      if (versionAsInt <= 0 || searchedProducts.versionAsInt <= 0) {
        return false;
      }
      return versionAsInt >= searchedProducts.versionAsInt;
    case VERSION_LOWER_THAN_SPECIFIED:
      versionAsInt = searchedProducts.convertVersionToInt(versionToBeChecked);
      if (versionAsInt <= 0 || searchedProducts.versionAsInt <= 0) {
        return false;
      }
      return versionAsInt < searchedProducts.versionAsInt;
    case VERSION_LOWER_OR_EQUAL_THAN_SPECIFIED:
      versionAsInt = searchedProducts.convertVersionToInt(versionToBeChecked);
      if (versionAsInt <= 0 || searchedProducts.versionAsInt <= 0) {
        return false;
      }
      return versionAsInt <= searchedProducts.versionAsInt;
    // Reached only by enum constants not listed above.
    default:
      return false;
    }
  }
  
  
  
  

  /**
   * Matches on name alone: any dep naming a searched product gives true, whatever its version.
   */
  private static boolean productDependenciesContainSearchedProducts(Element productElt, Set<String> productNames) {
    File productProVersionDir = getProDirectoryForProduct(productElt);
    File productXmlFile = new File(productProVersionDir, "product.xml");
    Document prodDoc = null;
    try {
      prodDoc = getXmlDocumentBuilder().parse(productXmlFile);
    } catch (Exception e) {
      System.err.println("Invalid product.xml: " + productXmlFile);
      return false;
    }

    NodeList depElts = prodDoc.getElementsByTagName("dep");

    for (int j = 0; j < depElts.getLength(); j++) {
      Element dep = (Element) depElts.item(j);
      String prodName = dep.getAttribute("product");
      if (productNames.contains(prodName)) {
        return true;
      }
    }
    return false;
  }
  

  /**
   * Returns "Unknown" on every failure, and the reader is closed in finally.
   */
  private static String getResponsibleFromInstallationOutputFile(Element productElt) {
    File productProDir = getProDirectoryForProduct(productElt);
    File installationOutputFile = new File(productProDir, "installation.output");

    BufferedReader br = null;
    try {
      FileReader fr = new FileReader(installationOutputFile);
      br = new BufferedReader(fr);
      String line = null; 
      while ((line = br.readLine()) != null) {
        // "RELEASE ... by user abc." gives "abc". A missing file, no "by user " on the first
        // RELEASE line, no '.' after the name, or no RELEASE line gives "Unknown".
        if (line.startsWith("RELEASE")) {

          int n1 = line.indexOf("by user ");
          if (n1 < 0) {
            return "Unknown";
          }
          // skip "by user "
          int n2 = n1 + "by user ".length();
          // When no '.' follows, n3 is -1 and substring throws. The catch below then returns
          // "Unknown".
          int n3 = line.indexOf('.', n2);
          return line.substring(n2, n3);
        }
      }

    } catch (Exception e) {
      // A missing installation.output also ends up here.
      System.err.println(e);
      return "Unknown";
    } finally {
      try {
        // A failure on close is ignored, since the result is already decided.
        if (br != null) {
          br.close();
        }
      } catch (IOException e) {
       
      }
    }
    // no RELEASE line found
    return "Unknown";
  }


  /**
   * Groups product paths by responsible user. The TreeMap sorts the users and each TreeSet sorts
   * and removes duplicate paths.
   */
  private static void displayUsersWithProducts(List<ProductInfo> usage) {

    // need a sorted map
    Map<String, Set<String>> user2Products = new TreeMap<String, Set<String>>();
    for (ProductInfo pi : usage) {
      Set<String> products = user2Products.get(pi.responsibleUserName);
      if (products == null) {
        products = new TreeSet<String>();
        user2Products.put(pi.responsibleUserName, products);
      }
      products.add(pi.relativeProductPath);
    }

    System.out.println("-------- User with his products ------------");
    int cnt = 1;
    for (Map.Entry<String, Set<String>> e : user2Products.entrySet()) {
      // A length of -3 right-aligns the counter: "7" becomes "  7".
      System.out.println(setStringLength(String.valueOf(cnt++), -3, ' ') + ". " + e.getKey() + " "
          + e.getValue());
    }

  }


  /**
   * Prints rows in list order. The name and path columns use the shared maximum widths, and the
   * version is padded or cut to 8 characters.
   */
  private static void displayProductsWithUsers(List<ProductInfo> usage) {

    System.out.println("\n-------- Product path with user ------------");

    int cnt = 1;
    for (ProductInfo pi : usage) {
      System.out.println(setStringLength(String.valueOf(cnt++), -3, ' ') + ". "
          + setStringLength(pi.name, maxProductNameLength, ' ') + "   "
          + setStringLength(pi.relativeProductPath, maxProductPathLength, ' ') + " "
          + setStringLength(pi.version, 8, ' ') + " [" + pi.responsibleUserName + "]"
      );
    }
  }


  /**
   * return a String with a given length, filled with a given character and aligned
   * left/right with respect to the sign of the length
   */
  private static String setStringLength(String text, int length, char prefix) {
    String tempText = text;
    // null is printed as an empty field.
    if (tempText == null) {
      tempText = "";
    }
    if (tempText.length() == length) {
      return tempText;
    }
    // Truncation keeps the leftmost characters whatever the sign: "abcdef" with -3 gives "abc".
    if (tempText.length() > Math.abs(length)) {
      return tempText.substring(0, Math.abs(length));
    }
    StringBuilder stringBuffer = new StringBuilder();
    // A positive length pads on the right ("ab" with 5 gives "ab   "), and a negative length pads
    // on the left.
    if (length > 0) {
      stringBuffer.append(tempText);
      for (int i = tempText.length(); i < Math.abs(length); i++) {
        stringBuffer.append(prefix);
      }
    } else {
      for (int i = tempText.length(); i < Math.abs(length); i++) {
        stringBuffer.append(prefix);
      }
      stringBuffer.append(tempText);
    }

    return stringBuffer.toString();
  }

}
