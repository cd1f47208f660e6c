/*
 * Accepts names ending in .jpg or .jpeg in any letter case, for folder listings and file dialogs.
 */
package com.galdetia.swf;

import java.io.File;
import java.io.FilenameFilter;

public class JpegFilter implements FilenameFilter {
	
	public boolean accept(File dir, String name) {
		if (!(name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".jpeg"))) {
			return false;
		}
		return true;
	}
}
