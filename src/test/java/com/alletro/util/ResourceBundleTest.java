/*
 * Tests ResourceBundle's typed getters and its Swing control factories against "TestBundle" in the
 * root locale. Debug is turned off for the whole class, so malformed entries give null or the
 * default instead of ending the JVM. Each test gets a fresh bundle, and a 3×2 PNG in a temporary
 * folder. That folder serves as the bundle's root, or the PNG is packed into a jar, so that icon
 * and URL entries can be resolved. The last tests build labels, buttons, menus, combo boxes, text
 * fields, sliders and panels and check that each takes the settings its entries give.
 */
package com.alletro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceBundleTest {

  @Rule
  public TemporaryFolder _tmp = new TemporaryFolder();

  private ResourceBundle _rb;
  private File _png;

  /** Malformed entries call Debug.fail, which must not end the test JVM. */
  @BeforeClass
  public static void disableDebug() {
    Debug.setEnabled(false);
  }

  @AfterClass
  public static void enableDebug() {
    Debug.setEnabled(true);
  }

  @Before
  public void setUp() throws Exception {
    // A new bundle per test keeps the root and jar set by one test from reaching another.
    _rb = new ResourceBundle("TestBundle", Locale.ROOT);
    _png = new File(_tmp.getRoot(), "dot.png");
    // A width of 3 is the mark used below to show that an icon was loaded from this file.
    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", _png);
  }

  @Test
  public void scalarsAndTheirMalformedEntries() {
    assertEquals("hello", _rb.getString("Str"));
    // A missing string comes back as null, not as a default.
    assertNull(_rb.getString("Missing"));
    assertTrue(_rb.getBoolean("BoolYes"));
    assertTrue(_rb.getBoolean("BoolOn"));
    assertFalse(_rb.getBoolean("BoolNo", true));
    // A malformed boolean falls back to the given default, just as a missing one does at 362.
    assertFalse(_rb.getBoolean("BoolBad", true));
    assertTrue(_rb.getBoolean("Missing", true));
    assertEquals(42, _rb.getInteger("Int", -1));
    assertEquals(-1, _rb.getInteger("IntBad", -1));
    assertEquals(1000f, _rb.getFloat("Float", 0f), 0f);
    assertEquals(2.5f, _rb.getFloat("FloatBad", 2.5f), 0f);
    // A single value gives a one-element array. A malformed list gives null, not the values parsed
    // before the bad one.
    assertArrayEquals(new int[] {0, 1000, 2000}, _rb.getIntArray("Ints"));
    assertArrayEquals(new int[] {5}, _rb.getIntArray("IntOne"));
    assertNull(_rb.getIntArray("IntsBad"));
  }

  @Test
  public void pointsSizesOrientationsAndAlignments() {
    // A point may be written with a comma, an "x" or a space between its two numbers.
    assertEquals(new Point(10, 20), _rb.getPoint("PtComma"));
    assertEquals(new Point(10, 20), _rb.getPoint("PtX"));
    assertEquals(new Point(10, 20), _rb.getPoint("PtSpace"));
    assertNull(_rb.getPoint("PtBad"));
    assertEquals(new Dimension(640, 480), _rb.getDimension("Dim"));
    // Text that is not a point is not a dimension either.
    assertNull(_rb.getDimension("PtBad"));
    assertEquals(SwingConstants.HORIZONTAL, _rb.getOrientation("OrientH"));
    // Orientation falls back to VERTICAL when the entry is missing or malformed.
    assertEquals(SwingConstants.VERTICAL, _rb.getOrientation("Missing"));
    assertEquals(SwingConstants.VERTICAL, _rb.getOrientation("OrientBad"));
    assertEquals(SwingConstants.NORTH_EAST, _rb.getAlignment("AlignNE"));
    assertEquals(SwingConstants.NORTH, _rb.getAlignment("AlignTop"));
    // Alignment falls back to LEFT. "AlignTop" maps to NORTH, so word forms are accepted too.
    assertEquals(SwingConstants.LEFT, _rb.getAlignment("AlignBad"));
    assertEquals(SwingConstants.LEFT, _rb.getAlignment("Missing"));
  }

  @Test
  public void colorsAndFonts() {
    assertEquals(Color.RED, _rb.getColor("ColRGB"));
    assertEquals(Color.GREEN, _rb.getColor("ColHash"));
    assertEquals(Color.BLUE, _rb.getColor("Col0x"));
    // Two components, an out-of-range component, a short hex form and a plain word all give null.
    assertNull(_rb.getColor("ColTwo"));
    assertNull(_rb.getColor("ColRange"));
    assertNull(_rb.getColor("ColHashShort"));
    assertNull(_rb.getColor("ColWord"));
    assertEquals(new Font("Roman", Font.ITALIC, 14), _rb.getFont("FontItalic"));
    assertEquals(new Font("Bitstream Charter", Font.BOLD | Font.ITALIC, 12), _rb.getFont("FontBoth"));
    // A font entry without a style gives null rather than a plain font.
    assertNull(_rb.getFont("FontNoStyle"));
  }

  @Test
  public void urlsAndIconsFromTheRootOrAJar() throws Exception {
    // Without a root, relative URL and icon entries cannot be resolved and give null.
    assertNull(_rb.getURL("Url"));
    assertNull(_rb.getIcon("Icon"));
    _rb.setRoot(_tmp.getRoot().toURI().toURL());
    // The URL is resolved against the root, whether or not the file exists.
    assertEquals(new File(_tmp.getRoot(), "img/open.gif").toURI().toURL(), _rb.getURL("Url"));
    assertEquals(3, _rb.getIcon("Icon").getIconWidth());

    File jar = _tmp.newFile("icons.jar");
    JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
    out.putNextEntry(new JarEntry("dot.png"));
    out.write(Files.readAllBytes(_png.toPath()));
    out.close();
    // With the PNG deleted, the next icon can only come from the jar.
    assertTrue(_png.delete());
    _rb.setJar(jar.getPath());
    assertEquals(3, _rb.getIcon("Icon").getIconWidth());
    assertNull(_rb.getIcon("IconMissing"));
    _rb.setJar(new File(_tmp.getRoot(), "none.jar").getPath());
    // Naming a jar that does not exist leaves the jar opened before in place.
    assertEquals(jar.getPath(), _rb.getJar().getName());
  }

  @Test
  public void formatMessage() {
    // Placeholders are replaced by index, so arguments may appear out of order or not at all, as
    // at 427.
    assertEquals("3 of 10", _rb.formatMessage("{0} of {1}", new String[] {"3", "10"}));
    assertEquals("10!", _rb.formatMessage("{1}!", new String[] {"3", "10"}));
  }

  @Test
  public void resourcesPickTheBundleByNameAndLocaleWithItsFallback() {
    // Resources keeps its bundle name and locale in static state. Under the French locale "Str" is
    // localized, while "Int" still comes from the root bundle.
    Resources.setBundleName("TestBundle");
    Resources.setLocale(Locale.FRENCH);
    assertEquals("bonjour", Resources.getString("Str"));
    assertEquals(42, Resources.getInteger("Int", -1));
    Resources.setLocale(Locale.ROOT);
    assertEquals("hello", Resources.getString("Str"));
    Resources.setBundleName("FallbackBundle");
    assertEquals("fallback", Resources.getString("Str"));
  }

  @Test
  public void controlsNeedTheirEntries() {
    // Labels, buttons, toggle buttons, menu items and combo boxes need their entries and give null
    // without them. Check boxes, radio buttons and panels are built anyway, a panel with a
    // FlowLayout.
    assertNull(_rb.getLabel("Missing"));
    assertNull(_rb.getButton("Missing", null));
    // "Tgl" has entries, but without a root its icon cannot load, and that alone makes it null.
    assertNull(_rb.getToggleButton("Tgl", null));
    assertNull(_rb.getMenuItem("Missing", null, null));
    assertNull(_rb.getComboBox("Missing"));
    assertTrue(_rb.getCheckBox("Missing") != null);
    assertTrue(_rb.getRadioButton("Missing") != null);
    assertTrue(_rb.getPanel("Missing").getLayout() instanceof FlowLayout);
  }

  @Test
  public void controlsTakeTheirEntries() throws Exception {
    // Sets the root so the icon entries used below can load the PNG.
    _rb.setRoot(_tmp.getRoot().toURI().toURL());
    JLabel label = _rb.getLabel("Lbl");
    assertEquals("Hello", label.getText());
    assertEquals(new Point(5, 6), label.getLocation());
    assertEquals(new Dimension(70, 20), label.getSize());
    assertEquals("tip", label.getToolTipText());
    assertEquals(Color.RED, label.getForeground());
    assertEquals(Color.BLUE, label.getBackground());
    assertEquals(new Font("Dialog", Font.BOLD, 11), label.getFont());

    final String[] command = new String[1];
    // The third argument becomes the button's action command, which the listener records when the
    // click fires.
    JButton button = _rb.getButton("Btn", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        command[0] = e.getActionCommand();
      }
    }, "go!");
    assertEquals(KeyEvent.VK_G, button.getMnemonic());
    button.doClick();
    assertEquals("go!", command[0]);
    JToggleButton toggle = _rb.getToggleButton("Tgl", null);
    assertEquals(3, toggle.getIcon().getIconWidth());
    assertFalse(toggle.isBorderPainted());
    assertEquals("check", _rb.getCheckBox("Chk").getText());

    JMenuItem item = _rb.getMenuItem("Menu", null, null);
    assertTrue(item instanceof JCheckBoxMenuItem);
    assertEquals(KeyEvent.VK_S, item.getAccelerator().getKeyCode());
    // Only the Ctrl bit is compared, so other modifier bits in the accelerator do not matter.
    assertEquals(InputEvent.CTRL_MASK, item.getAccelerator().getModifiers() & InputEvent.CTRL_MASK);

    JComboBox combo = _rb.getComboBox("Combo");
    assertEquals(2, combo.getItemCount());
    assertEquals("a", combo.getItemAt(0));
    // The first item is a plain string. The second is a label carrying both text and an icon.
    assertEquals("b", ((JLabel) combo.getItemAt(1)).getText());
    ListCellRenderer cells = combo.getRenderer();
    JList list = new JList();
    JLabel both = (JLabel) combo.getItemAt(1);
    // Renders the label item first, so the next calls check that no icon or text from it carries
    // over to a string, an icon or null.
    cells.getListCellRendererComponent(list, both, 1, false, false);
    assertNull(((JLabel) cells.getListCellRendererComponent(list, "a", 0, false, false)).getIcon());
    assertEquals("", ((JLabel) cells.getListCellRendererComponent(list, both.getIcon(), 0, false, false)).getText());
    assertEquals("", ((JLabel) cells.getListCellRendererComponent(list, null, -1, false, false)).getText());
    assertEquals(SwingConstants.BOTTOM, _rb.getTabbedPane("Tabs").getTabPlacement());
    assertEquals(SwingConstants.RIGHT, _rb.getTabbedPane("TabsEast").getTabPlacement());

    JTextField field = _rb.getTextField("Field");
    assertTrue(field instanceof JPasswordField);
    assertEquals(7, field.getColumns());
    assertFalse(field.isEditable());
    JTextArea area = _rb.getTextArea("Area");
    assertEquals(3, area.getRows());
    assertEquals(9, area.getColumns());
    assertFalse(area.isEditable());
    assertTrue(area.getLineWrap());
    // A text area with no entries stays editable.
    assertTrue(_rb.getTextArea("Missing").isEditable());

    JSlider slider = _rb.getSlider("Slide");
    assertEquals(10, slider.getMinimum());
    assertEquals(200, slider.getMaximum());
    assertEquals(150, slider.getValue());
    assertEquals(50, slider.getMajorTickSpacing());
    assertTrue(slider.getPaintTicks());
    assertEquals(SwingConstants.VERTICAL, slider.getOrientation());
    // The "Panel" entry gives a 2-row, 3-column grid.
    GridLayout grid = (GridLayout) _rb.getPanel("Panel").getLayout();
    assertEquals(2, grid.getRows());
    assertEquals(3, grid.getColumns());
  }
}
