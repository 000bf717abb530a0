/*
 * Writes real jar files into a temporary folder and puts them on a new URLClassLoader. It then
 * makes an object whose class that loader defines, so ClassLoaderJarInfo reads exactly these jars.
 * The tests check how manifest attributes become JarInfo fields and how a jar is looked up by
 * name.
 */
package cern.accsoft.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassLoaderJarInfoTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsVendorsAndVersionsFromTheManifests() throws IOException {
		// The three jars have a quoted vendor with a Bnd-LastModified timestamp, a plain vendor
		// with separate implementation and specification versions, and no manifest at all.
		Object probe = loadedFrom(
				jar("cernlib-1.2.3.jar", "Implementation-Vendor", "\"CERN\"", "Specification-Version", "1.2.3",
						"Bnd-LastModified", "1700000000000"),
				jar("acmetool-2.0.jar", "Implementation-Vendor", "Acme", "Implementation-Version", "2.0",
						"Specification-Version", "20240131"),
				jar("bare-1.0.jar"));
		HashMap<String, JarInfo> jars = ClassLoaderJarInfo.getLoadedJarInfo(probe);

		// Keys drop the version suffix, so "cernlib-1.2.3.jar" is stored as "cernlib.jar", while
		// cbngJarName keeps the full file name.
		JarInfo cern = jars.get("cernlib.jar");
		assertEquals("cernlib-1.2.3.jar", cern.cbngJarName);
		// The quotes around the vendor are stripped; in the second jar the vendor is upper-cased
		// instead.
		assertEquals("CERN", cern.vendor);
		assertEquals("1.2.3", cern.version);
		// There is no Implementation-Version, so version comes from Specification-Version and
		// version2 is the millisecond timestamp written as day, month, year and time.
		assertTrue(cern.version2.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		JarInfo other = jars.get("acmetool.jar");
		assertEquals("ACME", other.vendor);
		assertEquals("2.0", other.version);
		// Here Implementation-Version gives version, and the eight-digit Specification-Version is
		// rewritten day first with dots.
		assertEquals("31.01.2024", other.version2);
		assertFalse(jars.containsKey("bare.jar"));
	}

	@Test
	public void getJarInfoFindsAJarByNameInEitherCase() throws IOException {
		Object probe = loadedFrom(jar("Lookup-Lib-3.1.jar", "Implementation-Vendor", "Acme"));
		// The name matches in either case, with or without ".jar", and without the version.
		assertNotNull(ClassLoaderJarInfo.getJarInfo("lookup-lib", probe));
		assertNotNull(ClassLoaderJarInfo.getJarInfo("Lookup-Lib.jar", probe));
	}

	/**
	 * Writes a jar whose manifest holds the given attribute names and values; none gives a jar
	 * without a manifest.
	 */
	private File jar(String name, String... attributes) throws IOException {
		File file = new File(folder.getRoot(), name);
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		for (int i = 0; i < attributes.length; i += 2) {
			manifest.getMainAttributes().putValue(attributes[i], attributes[i + 1]);
		}
		FileOutputStream out = new FileOutputStream(file);
		(attributes.length == 0 ? new JarOutputStream(out) : new JarOutputStream(out, manifest)).close();
		return file;
	}

	/**
	 * An object whose class is defined by a URLClassLoader over the given jars.
	 */
	private static Object loadedFrom(File... jars) throws IOException {
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			urls[i] = jars[i].toURI().toURL();
		}
		ClassLoader loader = new URLClassLoader(urls, ClassLoaderJarInfoTest.class.getClassLoader());
		// Proxy.newProxyInstance defines the proxy class in the given loader, so the object's
		// loader is the one holding the jars; nothing calls the handler.
		return Proxy.newProxyInstance(loader, new Class<?>[] { Runnable.class }, (proxy, method, args) -> null);
	}
}
