/*
 * Tests Jpeg2Swf, which writes each SWF on a worker after convert returns. The tests therefore
 * wait either for the file's full length or for a listener notification. The helpers read the SWF
 * format directly: the 8-byte header with its signature, version and little-endian total length,
 * then the bit-packed frame rectangle, then the tag list. They check the frame size, the embedded
 * JPEG, the version and quality settings, directory filtering, and how bad input is reported.
 */
package com.galdetia.swf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Jpeg2SwfTest {

	/**
	 * Tag type of DefineBitsJPEG2 in the SWF format.
	 */
	static final int DEFINE_BITS_JPEG2 = 21;

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/** Collects the notifications of a converter. */
	static class Notes implements Jpeg2SwfListener {
		/**
		 * Notifications may arrive on the worker thread, so every access to this list is
		 * synchronized.
		 */
		final List<String> _all = new ArrayList<String>();

		public synchronized void conversionNotify(String status) {
			_all.add(status);
		}

		/**
		 * Polls up to 200 times with 50 ms waits, about 10 s. Each wait releases the lock, so
		 * conversionNotify can add entries in between. Returns null if no entry starting with the
		 * prefix arrives.
		 */
		synchronized String await(String start) throws InterruptedException {
			for (int i = 0; i < 200; i++) {
				for (String s : _all) {
					if (s.startsWith(start)) {
						return s;
					}
				}
				wait(50);
			}
			return null;
		}
	}

	/** Writes a noisy JPEG, so that the quality shows in the size. */
	static File jpeg(File dir, String name, int width, int height) throws Exception {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Seeded from the name, so each file's noise is repeatable.
		Random r = new Random(name.hashCode());
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				img.setRGB(x, y, r.nextInt(0xFFFFFF));
			}
		}
		File f = new File(dir, name);
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** Waits until the worker has written the whole SWF: its header gives its length. */
	static byte[] awaitSwf(File swf) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (swf.length() >= 8) {
				byte[] b = Files.readAllBytes(swf.toPath());
				// Header bytes 4 to 7 hold the whole file's length. Equality means the worker has
				// finished writing.
				if (b.length == le(b, 4, 4)) {
					return b;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no complete " + swf);
	}

	/**
	 * Reads n bytes starting at at, lowest byte first. For example, 0x10 then 0x27 gives 0x2710,
	 * which is 10000.
	 */
	static int le(byte[] b, int at, int n) {
		int v = 0;
		for (int i = n - 1; i >= 0; i--) {
			v = (v << 8) | (b[at + i] & 0xFF);
		}
		return v;
	}

	/** Reads n bits from bit position pos. */
	static int bits(byte[] b, int pos, int n) {
		int v = 0;
		for (int i = 0; i < n; i++, pos++) {
			// Bits are read from the most significant end of each byte. Position 64 is the top bit
			// of byte 8, where the frame rectangle starts.
			v = (v << 1) | ((b[pos >> 3] >> (7 - (pos & 7))) & 1);
		}
		return v;
	}

	/** The frame rectangle: xmin, xmax, ymin, ymax in twips. */
	static int[] frame(byte[] swf) {
		// The rectangle starts with a 5-bit field width n, followed by four n-bit values.
		int n = bits(swf, 64, 5);
		int[] r = new int[4];
		for (int i = 0; i < 4; i++) {
			r[i] = bits(swf, 64 + 5 + i * n, n);
		}
		return r;
	}

	/** The body of the first tag of that type, or null. */
	static byte[] tag(byte[] swf, int type) {
		int n = bits(swf, 64, 5);
		// Skips the header, the rectangle rounded up to whole bytes, then 2 bytes of frame rate
		// and 2 of frame count. For n = 11, 5 + 44 = 49 bits is 7 bytes, so the first tag starts
		// at 8 + 7 + 4 = 19.
		int p = 8 + (5 + 4 * n + 7) / 8 + 4;
		while (p < swf.length) {
			int h = le(swf, p, 2);
			// The low 6 bits hold the length and the upper 10 the type. A length of 0x3F means the
			// real length follows in 4 bytes.
			int len = h & 0x3F;
			p += 2;
			if (len == 0x3F) {
				len = le(swf, p, 4);
				p += 4;
			}
			if (h >> 6 == type) {
				return Arrays.copyOfRange(swf, p, p + len);
			}
			p += len;
		}
		return null;
	}

	@Test
	public void convertWritesAMovieOfTheImage() throws Exception {
		File jpg = jpeg(_tmp.getRoot(), "a.b.jpg", 40, 30);
		Jpeg2Swf j = new Jpeg2Swf(new Notes());
		String swf = j.getSWFFileName(jpg.getPath());
		// Only the last extension is replaced, so "a.b.jpg" becomes "a.b.swf".
		assertEquals(new File(_tmp.getRoot(), "a.b.swf").getPath(), swf);
		j.convert(jpg.getPath(), swf);

		byte[] b = awaitSwf(new File(swf));
		assertEquals("FWS", new String(b, 0, 3, "US-ASCII"));
		assertEquals(5, b[3]);
		// SWF measures in twips, 20 per pixel, so 40 × 30 pixels give 800 by 600.
		assertTrue(Arrays.equals(new int[] {0, 40 * 20, 0, 30 * 20}, frame(b)));
		byte[] bits = tag(b, DEFINE_BITS_JPEG2);
		assertNotNull(bits);
		// The tag body starts with a 2-byte character id, and the JPEG data follows it.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(bits, 2, bits.length - 2));
		assertEquals(40, img.getWidth());
		assertEquals(30, img.getHeight());
	}

	@Test
	public void versionAndQualityApplyToLaterConversions() throws Exception {
		File jpg = jpeg(_tmp.getRoot(), "q.jpg", 64, 64);
		Jpeg2Swf j = new Jpeg2Swf(new Notes());
		j.convert(jpg.getPath(), new File(_tmp.getRoot(), "high.swf").getPath());
		byte[] high = awaitSwf(new File(_tmp.getRoot(), "high.swf"));

		j.setQuality(0.1f);
		j.setVersion(6);
		j.convert(jpg.getPath(), new File(_tmp.getRoot(), "low.swf").getPath());
		byte[] low = awaitSwf(new File(_tmp.getRoot(), "low.swf"));
		assertEquals(6, low[3]);
		// Noise keeps the image detailed, so quality 0.1 must give a smaller file than the
		// default.
		assertTrue(low.length < high.length);
	}

	@Test
	public void convertDirectoryTakesOnlyJpegs() throws Exception {
		jpeg(_tmp.getRoot(), "p.jpg", 8, 8);
		jpeg(_tmp.getRoot(), "q.jpeg", 8, 8);
		// The PNG-named file still holds JPEG data, so only its extension excludes it. "S.JPG" is
		// accepted, so case is ignored.
		jpeg(_tmp.getRoot(), "r.png", 8, 8);
		jpeg(_tmp.getRoot(), "S.JPG", 8, 8);
		Notes notes = new Notes();
		new Jpeg2Swf(notes).convertDirectory(_tmp.getRoot().getPath());
		awaitSwf(new File(_tmp.getRoot(), "p.swf"));
		awaitSwf(new File(_tmp.getRoot(), "q.swf"));
		awaitSwf(new File(_tmp.getRoot(), "S.swf"));
		assertFalse(new File(_tmp.getRoot(), "r.swf").exists());
		// One notification per converted file.
		assertEquals(3, notes._all.size());
	}

	@Test
	public void badInputIsReported() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			// System.out is swapped to capture the message and restored in finally, even if
			// convertDirectory throws.
			new Jpeg2Swf().convertDirectory(new File(_tmp.getRoot(), "none").getPath());
		} finally {
			System.setOut(out);
		}
		assertEquals("That's not a valid directory", buf.toString().trim());

		File text = _tmp.newFile("x.jpg");
		FileOutputStream w = new FileOutputStream(text);
		w.write("not a picture".getBytes("US-ASCII"));
		w.close();
		Notes notes = new Notes();
		new Jpeg2Swf(notes).convert(text.getPath(), new File(_tmp.getRoot(), "x.swf").getPath());
		// SFImageUtil throws "not an image" when ImageIO cannot read the input, and the
		// notification carries that message.
		assertEquals("There was an error writing the file : not an image",
				notes.await("There was an error"));
		assertFalse(new File(_tmp.getRoot(), "x.swf").exists());
	}
}
