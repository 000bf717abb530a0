/*
 * Holds what ClassLoaderJarInfo.getLoadedJarInfo reads for one jar: lowercase file name, that name
 * without dash parts starting with a digit, vendor, two version strings, path and class loader
 * class.
 */
package cern.accsoft.commons.util;

public class JarInfo {
	public String classLoaderName;
	public String cbngJarName;
	public String jarName;
	public String vendor;
	public String version;
	public String version2;
	public String jarPath;

        @Override
	public String toString(){
		// Fields are joined with commas, starting with cbngJarName and ending with
		// classLoaderName; any unset field prints as "null".
		StringBuilder sb = new StringBuilder("JarInfo: ");
		sb.append( cbngJarName);
		sb.append( ", ");
		sb.append( jarName);
		sb.append( ", ");
		sb.append( vendor);
		sb.append( ", ");
		sb.append( version);
		sb.append( ", ");
		sb.append( version2);
		sb.append( ", ");
		sb.append( jarPath);
		sb.append( ", ");
		sb.append( classLoaderName);
		return sb.toString();
	}
}
