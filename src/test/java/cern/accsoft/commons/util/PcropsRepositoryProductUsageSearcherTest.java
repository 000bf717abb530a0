/*
 * Points the searcher at the sample repository under stubs/pcrops and checks what it finds. The
 * tests cover main's printed report, the names searchJnlps returns for each version option, the
 * part-by-part version conversion, and the rejection of a query without a product.
 */
package cern.accsoft.commons.util;

import static cern.accsoft.commons.util.ProductVersionSearchOption.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PcropsRepositoryProductUsageSearcherTest {

  private static final String VIEWER = "inca-japc-gui-viewer";
  private static final String INCA = "japc-ext-inca";

  @BeforeClass
  public static void pointAtTheSampleRepository() {
    // This is set before any test because RepositoryDir reads the property on each call to find
    // repository.xml.
    System.setProperty(RepositoryDir.ROOT_PROPERTY, "stubs/pcrops");
  }

  @Test
  public void mainListsTheProductsFoundByBothSearches() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // main prints to System.out, so its output is captured here, and the finally block restores
    // the stream even if main throws.
    System.setOut(new PrintStream(bytes, true));
    try {
      PcropsRepositoryProductUsageSearcher.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    String printed = bytes.toString();
    assertTrue(printed.contains("2 product(s) found matching selected criterias."));
    assertTrue(printed.contains("inca-viewer 3.1.0  inca/inca-viewer [jdoe]"));
    // The second product prints Unknown where the user would be.
    assertTrue(printed.contains("inca-fixdisplay 1.4.0  inca/inca-fixdisplay [Unknown]"));
    // Sample products that neither search should report must not appear anywhere in the output.
    for (String other : new String[] { "orbit-console", "legacy-tuner", "dev-explorer", "retired-panel", "broken-monitor" }) {
      assertFalse(other, printed.contains(other));
    }
  }

  @Test
  public void eachSearchOptionComparesTheVersionFound() throws Exception {
    // Only linked PRO products with a PRO folder and a well-formed JNLP are searched.
    assertEquals(Arrays.asList("inca-viewer", "inca-fixdisplay", "orbit-console", "legacy-tuner"),
        found("x", VERSION_IGNORED, INCA));
    // Against 1.1.14, inca-fixdisplay is equal, orbit-console is above, and inca-viewer and
    // legacy-tuner are below. Each later option picks a union or complement of these groups.
    assertEquals(Arrays.asList("inca-fixdisplay"), found("1.1.14", VERSION_EQUAL_TO_SPECIFIED, INCA));
    assertEquals(Arrays.asList("inca-viewer", "orbit-console", "legacy-tuner"),
        found("1.1.14", VERSION_DIFFERENT_THAN_SPECIFIED, INCA));
    assertEquals(Arrays.asList("orbit-console"), found("1.1.14", VERSION_GREATER_THAN_SPECIFIED, INCA));
    assertEquals(Arrays.asList("inca-fixdisplay", "orbit-console"),
        found("1.1.14", VERSION_GREATER_OR_EQUAL_THAN_SPECIFIED, INCA));
    assertEquals(Arrays.asList("inca-viewer", "legacy-tuner"), found("1.1.14", VERSION_LOWER_THAN_SPECIFIED, INCA));
    assertEquals(Arrays.asList("inca-viewer", "inca-fixdisplay", "legacy-tuner"),
        found("1.1.14", VERSION_LOWER_OR_EQUAL_THAN_SPECIFIED, INCA));
  }

  @Test
  public void proNeverMatchesAnOrderedOption() throws Exception {
    // For the viewer product at 1.0.0 or higher, only legacy-tuner is expected.
    assertEquals(Arrays.asList("legacy-tuner"), found("1.0.0", VERSION_GREATER_OR_EQUAL_THAN_SPECIFIED, VIEWER));
  }

  @Test
  public void versionsConvertPartByPart() {
    SearchedProductsDescriptor descriptor = new SearchedProductsDescriptor("PRO", VERSION_IGNORED, VIEWER);
    // Each part gets three decimal digits: 1*1000000 + 1*1000 + 14 = 1001014, so "1.1.14" sorts
    // above "1.0.999".
    assertEquals(1001014, descriptor.convertVersionToInt("1.1.14"));
    // A version that isn't numeric, such as PRO, converts to 0.
    assertEquals(0, descriptor.convertVersionToInt("PRO"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void aQueryNeedsAProductName() {
    new SearchedProductsDescriptor("1.0.0", VERSION_IGNORED);
  }

  private static List<String> found(String version, ProductVersionSearchOption option, String product) throws Exception {
    List<String> names = new ArrayList<String>();
    // Names keep the order that searchJnlps returns, and the list assertions depend on that order.
    for (ProductInfo info : PcropsRepositoryProductUsageSearcher.searchJnlps(new SearchedProductsDescriptor(version, option, product))) {
      names.add(info.name);
    }
    return names;
  }
}
