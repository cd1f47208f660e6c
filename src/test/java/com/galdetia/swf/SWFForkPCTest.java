/*
 * Tests the SWFForkPC window through its real Swing controls, sharing one window across the class.
 * Controls are found by type and position among the content pane's children, with scroll panes
 * unwrapped to their views. Actions run on the event thread through invokeAndWait. Conversions
 * finish later, so the tests poll the output file and the info text area. The info text
 * accumulates across tests, so the checks look for parts of it rather than the whole.
 */
package com.galdetia.swf;

import static com.galdetia.swf.Jpeg2SwfTest.awaitSwf;
import static com.galdetia.swf.Jpeg2SwfTest.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the real window; needs a display (xvfb-run). */
public class SWFForkPCTest {

	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	static SWFForkPC _app;

	@BeforeClass
	public static void start() {
		_app = new SWFForkPC();
	}

	@AfterClass
	public static void stop() {
		_app.dispose();
	}

	@SuppressWarnings("unchecked")
	static <T> T control(Class<T> type, int index) {
		for (Component c : _app.getContentPane().getComponents()) {
			if (c instanceof JScrollPane) {
				c = ((JScrollPane) c).getViewport().getView();
			}
			// The index counts down only on matching types, so index 0 is the first control of
			// that type in the content pane's order.
			if (type.isInstance(c) && index-- == 0) {
				return (T) c;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static String info() {
		return control(JTextArea.class, 0).getText();
	}

	static void awaitInfo(String part) throws Exception {
		// Polls for about 10 s, then reports the full info text if the part never appeared.
		for (int i = 0; i < 200 && !info().contains(part); i++) {
			Thread.sleep(50);
		}
		assertTrue(info(), info().contains(part));
	}

	@Test
	public void windowIsBuiltFromTheBundle() {
		assertEquals("JPEG to SWF", _app.getTitle());
		assertTrue(_app.isVisible());
		assertEquals("Open...", control(JButton.class, 0).getText());
		assertEquals("use directory", control(JCheckBox.class, 0).getText());
		// The slider's value is shown in the first label. Value 50 is quality 0.5, as the expected
		// log below shows.
		assertEquals(50, control(JSlider.class, 0).getValue());
		assertEquals("50", control(JLabel.class, 0).getText());
		assertEquals("JPEG quality:", control(JLabel.class, 1).getText());
		assertEquals("Flash version:", control(JLabel.class, 2).getText());
		assertEquals("Flash 5", control(JComboBox.class, 0).getSelectedItem());
		assertFalse(control(JTextArea.class, 0).isEditable());
		JMenu file = _app.getJMenuBar().getMenu(0);
		assertEquals("File", file.getText());
		assertEquals("About", file.getItem(0).getText());
		assertEquals("Open...", file.getItem(1).getText());
		assertEquals("Quit", file.getItem(2).getText());
		assertTrue(file.getItem(2).getAccelerator().toString().endsWith("Q"));
	}

	@Test
	public void openConvertsWithTheChosenQualityAndVersion() throws Exception {
		File jpg = jpeg(_tmp.getRoot(), "first.jpg", 64, 48);
		open(jpg);
		byte[] first = awaitSwf(new File(_tmp.getRoot(), "first.swf"));
		awaitInfo("* processing first.jpg");
		assertEquals(5, first[3]);

		// Slider value 10 gives quality 0.1, and version index 2 gives Flash 6, as the awaited
		// info line confirms.
		choose(10, 2);
		assertEquals("10", control(JLabel.class, 0).getText());
		File again = new File(_tmp.getRoot(), "again.jpg");
		Files.copy(jpg.toPath(), again.toPath());
		open(again);
		byte[] second = awaitSwf(new File(_tmp.getRoot(), "again.swf"));
		awaitInfo("again.swf -- quality: 0.1, flash 6");
		assertEquals(6, second[3]);
		assertTrue(second.length < first.length);
		// Puts the slider back to 50 and the version to index 1, so later tests in the shared
		// window do not convert at quality 0.1.
		choose(50, 1);

		String stars = "* * * * * *\n";
		String expected = stars + "* processing first.jpg\n" + stars
				+ "converting " + jpg.getPath() + " to " + new File(_tmp.getRoot(), "first.swf").getPath()
				+ " -- quality: 0.5, flash 5\n" + stars + "* processing again.jpg\n" + stars
				+ "converting " + again.getPath() + " to " + new File(_tmp.getRoot(), "again.swf").getPath()
				+ " -- quality: 0.1, flash 6\n";
		String text = info();
		// The comparison starts at the first processing line, because earlier tests may already
		// have written to the info area.
		assertEquals(expected, text.substring(text.indexOf(stars + "* processing first.jpg")));
	}

	/** Opens a file on the event thread, as the Open button does. */
	static void open(final File file) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				_app.handleOpen(file);
			}
		});
	}

	/** Moves the quality slider and picks a Flash version, as a user does. */
	static void choose(final int quality, final int version) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				control(JSlider.class, 0).setValue(quality);
				control(JComboBox.class, 0).setSelectedIndex(version);
			}
		});
	}

	@Test
	public void aboutShowsTheAboutText() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				_app.getJMenuBar().getMenu(0).getItem(0).doClick();
			}
		});
		// About puts its text at the very start of the info area.
		assertTrue(info(), info().startsWith("JPEG to SWF\n\nTurns JPEG images into Flash (SWF) movies"));
	}

	@Test
	public void droppedJpegsAreConverted() throws Exception {
		File dir = _tmp.newFolder("drop");
		final File jpg = jpeg(dir, "dropped.jpg", 8, 8);
		final File txt = new File(dir, "notes.txt");
		assertTrue(txt.createNewFile());
		// Offers a text file and a JPEG as a file list. Only the JPEG may be converted or
		// mentioned.
		final Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {DataFlavor.javaFileListFlavor};
			}
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}
			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(txt, jpg);
			}
		};
		drop(_app.getDropTarget(), files);
		awaitSwf(new File(dir, "dropped.swf"));
		awaitInfo("* processing dropped.jpg");
		assertFalse(info().contains("notes"));
		assertFalse(new File(dir, "notes.swf").exists());

		// the info area, which has a drop target of its own, hands its drops on too
		assertTrue(new File(dir, "dropped.swf").delete());
		// The same drop is repeated on the info area, whose own drop target must pass the files
		// on.
		drop(control(JTextArea.class, 0).getDropTarget(), files);
		awaitSwf(new File(dir, "dropped.swf"));
	}

	static void drop(DropTarget target, final Transferable files) {
		// Builds a copy drop at an arbitrary point and hands over the given files. Calling
		// target.drop directly skips native drag and drop.
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(10, 10),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return files;
			}
		});
	}
}
