/*
 * Receives conversion status and error messages as plain text.
 */
package com.galdetia.swf;

public interface Jpeg2SwfListener {
	
	public void conversionNotify(String status);
}
