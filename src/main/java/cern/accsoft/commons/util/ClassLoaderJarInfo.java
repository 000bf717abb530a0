package cern.accsoft.commons.util;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * This class provides information about the jar components (jar files) that have
 * been loaded in the classloader of the JVM
 */
public class ClassLoaderJarInfo {
	public static final String JAR_EXT = ".jar";
	private static final String EMPTY_STRING = "";
	private static final String URL_SEPARATOR = "/";
	private static final String IMPLEMENTATION_VENDOR = "Implementation-Vendor";
	private static final String IMPLEMENTATION_VERSION = "Implementation-Version";
	private static final String SPECIFICATION_VENDOR = "Specification-Vendor";
	private static final String SPECIFICATION_VERSION = "Specification-Version";
	private static final String VERSION = "Version";
	private static final String BUILD_TIME = "Build-Time";
	private static final String BND_LAST_MODIFIED = "Bnd-LastModified";
	private static final String CERN = "CERN";
	/**
	 * Cache shared by all calls and never cleared; the first jar seen for a given name keeps its
	 * entry, so later calls only add names not seen before. It is locked while it is changed or copied.
	 */
	private static final HashMap<String, JarInfo> jarInfoHMap = new HashMap<String, JarInfo>();
	private static final String SPLIT_CHAR = "-";
	/**
	 * SimpleDateFormat is not thread-safe, and this single instance is used by every caller of
	 * getLoadedJarInfo, so it is locked while it formats.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	/**
	 * This method gets information about the different jar files
	 * 
	 * @param object used to get a class of the execution context
	 * @return A hashtable with the information of the loaded jar files
	 */
	public static HashMap<String, JarInfo> getLoadedJarInfo(Object object) {
		ClassLoader cl = null;
		JarFile jarFile = null;
		URL jarUrl = null;
		URL[] urls = null;
		Attributes attrs = null;
		Manifest manifest = null;
		JarURLConnection conn = null;
		URL jarConnectionUrl = null;
		JarInfo jarInfo = null;
		// Walks from the caller's class loader up through its parents; a null loader (bootstrap)
		// ends the walk, so jars on the bootstrap path are never listed.
		cl = object.getClass().getClassLoader();
		while (cl != null) {
			if (cl instanceof URLClassLoader) {
				jarUrl = null;
				urls = ((URLClassLoader) cl).getURLs();
				for (int i = 0; i < urls.length; i++) {
					jarUrl = urls[i];
					// Only URLs ending in lowercase ".jar" are read; directories and other
					// extensions are skipped.
					if (jarUrl == null || !jarUrl.toString().endsWith(JAR_EXT)) {
						continue;
					}
					try {
						// The "jar:...!/" form opens the archive itself, so its manifest can be
						// read.
						jarConnectionUrl = new URL("jar:" + jarUrl.toExternalForm() + "!/");
						conn = (JarURLConnection) jarConnectionUrl.openConnection();
						jarFile = conn.getJarFile();
						manifest = jarFile.getManifest();
						// A jar without a manifest makes this throw; the catch below then skips
						// that jar.
						attrs = manifest.getMainAttributes();
						jarInfo = new JarInfo();
						jarInfo.classLoaderName = cl.getClass().getName();
						jarInfo.jarPath = jarUrl.toExternalForm();
						if (jarInfo.jarPath == null || jarInfo.jarPath.lastIndexOf(URL_SEPARATOR) == -1) {
							jarInfo.jarName = EMPTY_STRING;
						} else {
							jarInfo.jarName = (jarInfo.jarPath.substring((jarInfo.jarPath.lastIndexOf(URL_SEPARATOR) + 1)));
						}
						// The map key comes from the lowercased file name with version parts
						// removed, so "Foo-1.2.jar" and "foo-2.0.jar" share the key "foo.jar".
						jarInfo.cbngJarName = jarInfo.jarName.toLowerCase();
						jarInfo.jarName = extractNameWithoutVersion(jarInfo.cbngJarName);

						if (isNotEmpty(attrs.getValue(IMPLEMENTATION_VENDOR))) {
							jarInfo.vendor = removeChar(attrs.getValue(IMPLEMENTATION_VENDOR), '"').trim().toUpperCase();
						}
						if (jarInfo.vendor == null && isNotEmpty(attrs.getValue(SPECIFICATION_VENDOR))) {
							jarInfo.vendor = removeChar(attrs.getValue(SPECIFICATION_VENDOR), '"').trim().toUpperCase();
						}
						if (jarInfo.vendor == null) {
							jarInfo.vendor = EMPTY_STRING;
						}
						// For vendor CERN the roles of the specification and implementation
						// versions are swapped compared with other vendors.
						if (CERN.equals(jarInfo.vendor)) {
							if (isNotEmpty(attrs.getValue(SPECIFICATION_VERSION))) {
								jarInfo.version = removeChar(attrs.getValue(SPECIFICATION_VERSION), '"').trim();
							} else if (isNotEmpty(attrs.getValue(VERSION))) {
								jarInfo.version = removeChar(attrs.getValue(VERSION), '"').trim();
							} else {
								jarInfo.version = EMPTY_STRING;
							}
							if (isNotEmpty(attrs.getValue(IMPLEMENTATION_VERSION))) {
								jarInfo.version2 = removeChar(attrs.getValue(IMPLEMENTATION_VERSION), '"').trim();
							} else if (isNotEmpty(attrs.getValue(BUILD_TIME))) {
								jarInfo.version2 = removeChar(attrs.getValue(BUILD_TIME), '"').trim();
							} else if (isNotEmpty(attrs.getValue(BND_LAST_MODIFIED))) {
								jarInfo.version2 = removeChar(attrs.getValue(BND_LAST_MODIFIED), '"').trim();
                                                                try { 
                                                                   // Bnd-LastModified holds epoch milliseconds; a value
                                                                   // that is not a number stays as read.
                                                                   Date date = new Date(Long.parseLong(jarInfo.version2));
                                                                   synchronized (DATE_FORMAT) {
                                                                      jarInfo.version2 = DATE_FORMAT.format(date);
                                                                   }
                                                                } catch (Exception e) {
                                                                   // ignore 
                                                                }
							} else {
								jarInfo.version2 = EMPTY_STRING;
							}
							// An eight-digit value such as "20240131" becomes "31.01.2024"; any
							// other value is kept unchanged.
							jarInfo.version2 = formatVersionAsDate(jarInfo.version2, ".");
						} else {// Other vendors
							if (isNotEmpty(attrs.getValue(IMPLEMENTATION_VERSION))) {
								jarInfo.version = removeChar(attrs.getValue(IMPLEMENTATION_VERSION), '"').trim();
							} else if (isNotEmpty(attrs.getValue(VERSION))) {
								jarInfo.version = removeChar(attrs.getValue(VERSION), '"').trim();
							} else {
								jarInfo.version = EMPTY_STRING;
							}
							if (isNotEmpty(attrs.getValue(SPECIFICATION_VERSION))) {
								jarInfo.version2 = removeChar(attrs.getValue(SPECIFICATION_VERSION), '"').trim();
							} else if (isNotEmpty(attrs.getValue(BUILD_TIME))) {
								jarInfo.version2 = removeChar(attrs.getValue(BUILD_TIME), '"').trim();
							} else if (isNotEmpty(attrs.getValue(BND_LAST_MODIFIED))) {
								jarInfo.version2 = removeChar(attrs.getValue(BND_LAST_MODIFIED), '"').trim();
                                                                try { 
                                                                   Date date = new Date(Long.parseLong(jarInfo.version2));
                                                                   synchronized (DATE_FORMAT) {
                                                                      jarInfo.version2 = DATE_FORMAT.format(date);
                                                                   }
                                                                } catch (Exception e) {
                                                                   // ignore 
                                                                }
							} else {
								jarInfo.version2 = EMPTY_STRING;
							}
							jarInfo.version2 = formatVersionAsDate(jarInfo.version2, ".");
						}
						if (isNotEmpty(jarInfo.jarName)) {
							synchronized (jarInfoHMap) {
								if (!jarInfoHMap.containsKey(jarInfo.jarName)) {
									jarInfoHMap.put(jarInfo.jarName, jarInfo);
								}
							}
						}
						// The jar is closed both on success and on failure, so no open handle
						// outlives this call.
						jarFile.close();
					} catch (Exception e) {
						if (jarFile != null) {
							try {
								jarFile.close();
							} catch (IOException e2) {
							}
						}
					}
				}
			}
			cl = cl.getParent();
		}
		// A shallow copy is returned: callers can change the map without touching the cache, but
		// the JarInfo objects are shared.
		synchronized (jarInfoHMap) {
			return (HashMap<String, JarInfo>) jarInfoHMap.clone();
		}
	}

	/**
	 * Drops each dash-separated part that starts with a digit, e.g. "foo-bar-1.2.jar" gives
	 * "foo-bar.jar". The input must contain ".jar" and have no empty parts, or substring throws.
	 */
	private static String extractNameWithoutVersion(String jarName) {
		String jarNameWithoutExtension = jarName.substring(0, jarName.indexOf(JAR_EXT));
		String[] splittedName = jarNameWithoutExtension.split(SPLIT_CHAR);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < splittedName.length; i++) {
			// Only the first character is tested, so "v1" is kept as a name part while "2x" is
			// dropped.
			if (!splittedName[i].contains(JAR_EXT) && !isNumeric(splittedName[i].substring(0, 1))) {
				// A dash goes before each kept part but the first, so "foo-1.2-sources.jar" gives
				// "foo-sources.jar" and no dash is left hanging before ".jar".
				if (sb.length() > 0) {
					sb.append(SPLIT_CHAR);
				}
				sb.append(splittedName[i]);
			}
		}
		sb.append(JAR_EXT);
		return sb.toString();
	}

	/**
	 * Accepts only values that fit in an int; an empty string or null gives false.
	 */
	public static boolean isNumeric(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * This method returns the information of a specific jar file
	 * 
	 * @param jarName The name of the jar file
	 * @param object used to get a class of the execution context
	 * @return The information of the especified jar file, or null if it is not loaded
	 */
	public static JarInfo getJarInfo(String jarName, Object object) {
		if (jarName == null || object == null) {
			return null;
		}
		// The lookup key is lowercase, so "Foo.jar" and "Foo" both find "foo.jar".
		jarName = jarName.toLowerCase();
		if (!jarName.endsWith(JAR_EXT)) {
			jarName = jarName + JAR_EXT;
		}
		HashMap<String, JarInfo> jarInfoHMap = getLoadedJarInfo(object);
		// The name has to be the version-free form, such as "foo.jar", not "foo-1.2.jar".
		return jarInfoHMap.get(jarName);
	}

	/**
	 * To format version with format yyyyMMdd as "dd.MM.yyyy" using the given separator
	 * 
	 * @param version String with version
	 * @param separator The separation of the version
	 * @return version with date formated
	 */
	private static String formatVersionAsDate(String version, String separator) {
		if (version == null || version.length() != 8) {
			return version;
		}
		try {
			// Only checks that the value parses as a number; "-1234567" also passes and is
			// rearranged the same way.
			Integer.parseInt(version);
			StringBuilder formatedVersion = new StringBuilder();
			formatedVersion.append(version.charAt(6));
			formatedVersion.append(version.charAt(7));
			formatedVersion.append(separator);
			formatedVersion.append(version.charAt(4));
			formatedVersion.append(version.charAt(5));
			formatedVersion.append(separator);
			formatedVersion.append(version.charAt(0));
			formatedVersion.append(version.charAt(1));
			formatedVersion.append(version.charAt(2));
			formatedVersion.append(version.charAt(3));
			return formatedVersion.toString();
		} catch (Exception e) {
			return version;
		}
	}

	/**
	 * @param text string to be checked
	 * @return true if the string is neither null nor empty
	 */
	private static boolean isNotEmpty(String text) {
		return !(text == null || text.equals(EMPTY_STRING));
	}

	/**
	 * Function to delete a special char from a string
	 * 
	 * @param charToRemove The char to be removed
	 * @return String wihout especial char
	 */
	private static String removeChar(String stringToParse, char charToRemove) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stringToParse.length(); i++) {
			if (stringToParse.charAt(i) != charToRemove) {
				sb.append(stringToParse.charAt(i));
			}
		}
		return sb.toString();
	}
}
