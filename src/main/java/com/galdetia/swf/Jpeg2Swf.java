/*
 * Converts JPEG files into single-frame SWF movies, starting one background thread per file.
 * convertDirectory lists the matching files in a folder and calls convert for each one. convert
 * starts a Worker, whose process turns the image into a shape through SFImageUtil, builds a Movie
 * of the image's size and writes it out. Progress and errors go through sendNotification to the
 * listener, or to standard output when there is no listener.
 */
package com.galdetia.swf;

import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.movie.Shape;
import com.alletro.util.Debug;

import java.io.File;
import java.io.FileInputStream;

public class Jpeg2Swf {

	private Jpeg2SwfListener _jsl;
	private float _quality = 0.5f;
	private int _version = 5;		
	private int _frameRate = 12; 

	public Jpeg2Swf() {
	}

	public Jpeg2Swf(Jpeg2SwfListener jsl) {
		_jsl = jsl;
	}

	/**
	 * Replaces everything after the last dot with .swf, so photos/cat.jpg gives photos/cat.swf; a
	 * name with no dot makes lastIndexOf return -1, and substring then throws.
	 */
	public String getSWFFileName(String jpg) {
		int dot = jpg.lastIndexOf(".");
		String swf = jpg.substring(0, dot) + ".swf";
		return swf;
	}

	public void convertDirectory(String dir) {
		try {
			File f = new File(dir);
			if (f.isDirectory()) {
				File[] files = f.listFiles(new JpegFilter());
				// Files are converted in parallel, because each convert call returns as soon as
				// its thread starts.
				for (int i = 0; i < files.length; i++) {
					String jpg = files[i].getPath();
					String swf = getSWFFileName(jpg);
					convert(jpg, swf);
				}
			} else {
				sendNotification("That's not a valid directory");
			}
		} catch (Exception err) {
			sendNotification("There was an error reading the directory : "
					+ err.getMessage());
		}
	}

	public void convert(String fileIn, String fileOut) {
		// Returns at once, so the caller learns the outcome only through later notifications.
		Worker w = new Worker(fileIn, fileOut);
		w.start();
	}

	public void sendNotification(String status) {
		if (_jsl != null) {
			_jsl.conversionNotify(status);
		} else {
			System.out.println(status);
		}
	}

	class Worker extends Thread {

		String _in;
		String _out;
		
		Worker(String fileIn, String fileOut) {
			_in = fileIn;
			_out = fileOut;
		}		

		public void run() {
			try {
				process(_in, _out);
			} catch (Exception err) {
			}
		}
		
		public void process(String fileIn, String fileOut) {
			try {
				// Quality and version are read from the outer object when the thread runs, so a
				// setter called just before can still change a pending conversion.
				sendNotification("converting " + fileIn + " to " + fileOut + " -- quality: " + _quality +  ", flash " +_version);
				FileInputStream jpegIn = new FileInputStream(fileIn);

				// get a shape and size for the image data.
				int[] size = new int[2];
				Shape image;
				try {
					// shapeForImage fills size with width then height, and those two values size
					// the movie below.
					image = SFImageUtil.shapeForImage(jpegIn, size, _quality);
				} finally {
					// Closing in finally releases the input file even when decoding throws.
					jpegIn.close();
				}
				int width = size[0];
				int height = size[1];

				Movie movie = new Movie(width, height, _frameRate, _version, null);

				//add a frame for the image
				movie.appendFrame().placeSymbol(image, 0, 0);

				// write the SWF to the output file
				movie.write(fileOut);

			} catch (Exception err) {
				sendNotification("There was an error writing the file : "	+ err.getMessage());
			}
		}
		
	}

	public void setQuality(float quality) {
		_quality = quality;
	}

	public void setVersion(int version) {
		_version = version;
		Debug.trace("version=" + _version);
	}
}
