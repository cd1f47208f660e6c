/*
 * Builds the expected location of an application's jar from its main class name, choosing the
 * layout by the host OS read once from "os.name" at class load. The path resolves against the
 * working directory, can name an entry after "!/", and can be wrapped as a "jar:" URL.
 */
package com.galdetia.util;

import java.io.File;
import java.net.URL;

public class SFUtilities {
	public static String OS = System.getProperty("os.name");
	public static String OS_VERSION = System.getProperty("os.version");
	/**
	 * These must follow OS, since static fields initialise in order and both checks read OS.
	 */
	public static boolean MAC = isMac();
	public static boolean WIN = isWin();
	
	public static boolean isMac() {
		if(OS.indexOf("Mac") != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isWin() {
		if(OS.indexOf("Win") != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	public static URL getAppJarURL(String mainClass) {
		return getAppJarURL(mainClass, null);
	}
	
	public static URL getAppJarURL(String mainClass, String theFile) {
		try {
			// Gives e.g. "jar:file:/dir/App.jar!/x"; any failure yields null.
			URL url = new URL("jar:" + new File(getAppJarPath(mainClass, theFile)).toURI());
			return url;
		} catch(Exception err) {
			return null;
		}
	}
	
	public static String getAppJarPath(String mainClass) {
		return getAppJarPath(mainClass, null);
	}
	
	public static String getAppJarPath(String mainClass, String theFile) {
		// If neither flag is set, this stays empty and the path is the working directory.
		String theJar = "";
		
		if(MAC) {
			theJar = mainClass + ".app/Contents/Resources/Java/" + mainClass + ".jar";
		}
		
		if(WIN) {
			theJar = mainClass + ".jar";
		}
		
		File f = new File(theJar);
		String jarPath = f.getAbsolutePath();
		
		if(theFile != null) {
			jarPath = jarPath + "!/" + theFile;
		}
		
		return jarPath;
	}
}
