/*
 * Wraps a java.util.ResourceBundle loaded for a base name and locale, and turns its string entries
 * into typed values (booleans, numbers, integer lists, points, sizes, colors, fonts, Swing
 * alignment constants, URLs and icons) and into configured Swing components. Every lookup goes
 * through getString, which maps a missing key to null, so the typed getters fall back to null or
 * to a caller-supplied default. The component factories read a family of keys that share one
 * prefix (rName + "Text", "Image", "Loc", and so on) and finish with setComponentProperties, which
 * applies position, size, tooltip, colors and font. Icons are read from the JAR given to setJar
 * when one was opened, otherwise relative to the URL given to setRoot, so one of those should be
 * set before components with images are built. A formatter created on first use and tied to the
 * bundle's locale serves formatMessage.
 */
package com.alletro.util;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 *  Wrapper class for java.util.ResourceBundle that adds several new capabilities.
 */
public class ResourceBundle
{
    /**
     * Created on first use by getFormatter and then kept, so every formatMessage call reuses this
     * one instance.
     */
    private MessageFormat _formatter = null;
    /**
     * Base for resolving relative URL and icon entries; it stays null until setRoot is called, and
     * until then getURL(key) and icons taken from the root return null.
     */
    private URL _root;
    /**
     * When non-null, getIcon(key) reads image bytes from this archive and no longer consults
     * _root.
     */
    private JarFile _jarFile = null;
    /**
     * Backing bundle; all typed getters and component factories read it through getString.
     */
    private java.util.ResourceBundle _resources = null;
    
    /**
     *  Constructs a new ResourceBundle.
     *  @param bundleName The base name of the ResourceBundle to instantiate.
     *  @param locale The Locale to use.
     */
    public ResourceBundle(String bundleName, Locale locale) {
        // getBundle throws MissingResourceException when no bundle exists for the base name, so
        // construction fails outright instead of leaving _resources null.
        _resources = java.util.ResourceBundle.getBundle(bundleName, locale);
    }

    /** Sets the default image base URL. */
    public void setRoot(URL root) {
        _root = root;
    }

    /** Gets the default image base URL. */
    public URL getRoot() {
        return _root;
    }

    /**
     *  Tells the ResourceBundle to get its icon resources from the
     *  specified JAR file.
     */
    public void setJar(String file)
    {
        // Traces the requested path before opening it, so a failed open can be matched to the file
        // that was requested.
        Debug.trace("ResourceBundle.setJar: " + file);
        try {
            _jarFile = new JarFile(file);
        }
        catch (IOException ex) {
            // On failure the exception is only traced and _jarFile keeps its earlier value, so
            // icons keep coming from a previously opened JAR or, if there is none, from the root
            // URL.
            Debug.trace("ResourceBundle.setJar: " + ex);
        }
    }

    /**
     *  Get the JAR file containing icon resources.
     *  @return Returns the JarFile object.
     */
    public JarFile getJar() {
        return _jarFile;
    }

    /** Gets the internal default locale for the resource bundle. */
    public Locale getLocale() {
        // Reports the locale of the bundle that getBundle actually found, which can be a fallback
        // rather than the exact locale requested.
        return _resources.getLocale();
    }
    
    /**
     *  Gets the String for the specified key from the resource bundle file.
     *  If the key does not exist, return null. This is used when we must
     *  know if a resource exists.
     */
    public String getString(String key) {
        try {
            // Every other getter relies on this method to tell absent entries apart from present
            // ones.
            return _resources.getString(key);
        }
        catch (MissingResourceException ex) {
            // Turning the missing-key exception into null lets callers test whether an entry
            // exists without a try block.
            return null;
        }
    }

    /**
     *  Gets the boolean value associated with the key.
     *  @return If the resource doesn't exist or key is misspelled, returns
     *    false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     *  Gets the boolean from the bundle. Values of "yes", "on", "true" are true,
     *  while values of "no", "off", "false" are false.
     *  @param defaultValue The value returned if there is no entry.
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        // Trimming and lowercasing make " Yes " and "ON" both count as true.
        value = value.trim().toLowerCase();
        if (value.equals("yes") || value.equals("true") || value.equals("on")) {
            return true;
        }
        else {
            // Any value that is not a true word ends here; the three false words pass the check,
            // and other text such as "maybe" is handed to Debug.check together with the value.
            Debug.check(value.equals("no") || value.equals("false") || value.equals("off"),
            "Value " + value + " undefined for boolean keys.");
            return false;
        }
    }

    /**
     *  Gets the integer from the bundle.
     *  @return Returns the default value if either the key or value are misspelled.
     */
    public int getInteger(String tag, int defaultValue)
    {
        String str = getString(tag);
        if (str == null) {
            return defaultValue;
        }

        try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42; text such as "4.5", "abc" or
            // a number too large for an int makes parseInt throw, and the default is returned.
            return Integer.parseInt(str.trim());
        }
        catch (Exception ex) {
            // Catching every exception means any unparsable value behaves the same as a missing
            // key.
            return defaultValue;
        }
    }

    /**
     *  Gets the float from the bundle.
     *  @return Returns the default value if either the key or value are misspelled.
     */
    public float getFloat(String tag, float defaultValue)
    {
        String str = getString(tag);
        if (str == null) {
            return defaultValue;
        }

        try {
            // Float.parseFloat also accepts forms such as "1e3" or "NaN"; any text it rejects
            // yields the default.
            return Float.parseFloat(str.trim());
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     *  Gets the array of integers from the bundle. Given an entry like "0, 1000, 2000",
     *  it will return an array of ints.
     *  @return Returns null if the key is missing or the entry is malformed.
     */
    public int[] getIntArray(String tag)
    {
        String str = getString(tag);
        if (str == null) {
            return null;
        }

        try {
            // The first pass only counts commas to size the array: "0, 1000, 2000" has two commas,
            // so count becomes 2 and the array holds three values.
            int count = 0;
            int index = str.indexOf(',');
            while (index > 0) {
                ++count;
                index = str.indexOf(',', index + 1);
            }

            Debug.trace("ResourceBundle.getIntArray: array.length=" + (count + 1));
            int[] array = new int[count + 1];
            int prev = 0;
            int i = 0;
            // The second pass cuts the text between commas, with prev marking where the current
            // field starts; in "0, 1000, 2000" the comma at 1 gives "0" and sets prev to 2, and
            // the comma at 7 gives " 1000" and sets prev to 8.
            index = str.indexOf(',');
            while (index > 0) {
                String val = str.substring(prev, index);
                // Each field is trimmed before parsing, so spaces after the commas are harmless.
                array[i] = Integer.parseInt(val.trim());
                Debug.trace("ResourceBundle.getIntArray: array[" + i + "]=" + array[i]);
                prev = index + 1;
                index = str.indexOf(',', index + 1);
                ++i;
            }

            // Whatever follows the last comma fills the final slot, here " 2000" becomes 2000;
            // with no comma at all the whole text becomes a one-element array, so "5" gives {5}.
            array[count] = Integer.parseInt(str.substring(prev).trim());

            return array;
        }
        catch (Exception ex) {
            // Any parse failure discards the whole array; "1,,2" sizes three slots but fails on
            // the empty middle field and returns null.
            Debug.trace(ex);
            return null;
        }
    }

    /**
     *  Gets the URL from the bundle.
     *  @return Returns null if the key is misspelled.
     */
    public URL getURL(String key) {
        // Uses _root as the base, so this returns null until setRoot has been called.
        return getURL(_root, key);
    }

    /**
     *  Gets the URL from the bundle.
     *  @return Returns null if the key is misspelled.
     */
    public URL getURL(URL root, String key)
    {
        URL url;
        String value = getString(key);
        // Both the entry and a base are required; without a base even an entry holding a complete
        // URL yields null.
        if (value == null || root == null) {
            return null;
        }
        try {
            // A relative value such as "img/open.gif" is resolved against the directory of the
            // root, while a value that carries its own protocol replaces the root entirely.
            url = new URL(root, value);
        }
        catch (MalformedURLException ex) {
            // A malformed URL is traced with its text and treated the same as a missing entry.
            Debug.trace("Malformed URL: " + value);
            Debug.trace(ex);
            return null;
        }
        return url;
    }

    /**
     *  Gets the icon named by the specified key. If there is a JAR file, use
     *  it. Otherwise, use the root URL.
     */
    public Icon getIcon(String key)
    {
        // The JAR takes precedence: once setJar has succeeded, icons never come from the root URL.
        if (_jarFile != null) {
            return getIcon(_jarFile, key);
        }
        else {
            return getIcon(_root, key);
        }
    }

    /**
     *  Gets the icon from the bundle.
     *  @return Returns null if the icon was not found or missing file.
     */
    public Icon getIcon(URL root, String key)
    {
        Icon icon;
        URL url = getURL(root, key);
        if (url != null) {
            // ImageIcon does not throw when the image cannot be loaded, so a non-null result only
            // means that the entry resolved to a URL.
            icon = new ImageIcon(url);
        }
        else {
            return null;
        }
        return icon;
    }

    /**
     *  Gets the icon from the bundle.
     *  @return Returns null if the icon was not found or missing file.
     */
    public Icon getIcon(JarFile jarFile, String key)
    {
        // The caller must pass an open archive; getIcon(key) only takes this path when _jarFile is
        // set.
        Debug.check(jarFile != null);
        String filename = getString(key);
        if (filename == null) {
            return null;
        }
        Icon icon;
        try {
            // The bundle value is used verbatim as the entry name inside the archive, for example
            // "images/open.gif".
            JarEntry je = jarFile.getJarEntry(filename);
            if (je == null) {
                Debug.trace("ResourceBundle.getIcon(j): no jar entry");
                return null;
            }
            // The buffer is sized from the entry's recorded uncompressed size, and readFully fills
            // it exactly, throwing an EOFException (an IOException) if the stream ends early.
            byte[] imageData = new byte[(int)je.getSize()];
            DataInputStream is = new DataInputStream(jarFile.getInputStream(je));
            is.readFully(imageData, 0, imageData.length);
            is.close();
            // The image is decoded from the bytes in memory, so nothing further is read from the
            // archive after this point.
            icon = new ImageIcon(imageData);
        }
        catch (java.io.IOException ex) {
            // Read failures are traced and reported as a missing icon, in the same way as an
            // absent entry.
            Debug.trace("ResourceBundle.getIcon: " + ex);
            return null;
        }

        return icon;
    }

    /**
     *  Gets the Point from the bundle.
     *  @return Returns null if the value is malformed or key is misspelled.
     */
    public Point getPoint(String key)
    {
        String str = getString(key);
        if (str == null) {
            return null;
        }
        int x, y, i;

        // Separators are tried in order, comma first, then lowercase "x", then a space, so "10,
        // 20", "10x20" and "10 20" all give (10, 20); in "10 x 20" the "x" at index 3 wins over
        // the spaces.
        i = str.indexOf(",");
        if (i == -1) {
            i = str.indexOf("x");
        }
        if (i == -1) {
            i = str.indexOf(" ");
        }
        if (i == -1) {
            // A value with none of the three separators, such as "100", is treated as malformed.
            return null;
        }
        // Only the first separator counts and both halves are trimmed, so " 10 " and " 20" still
        // parse.
        try {
            x = new Integer(str.substring(0, i).trim()).intValue();
            y = new Integer(str.substring(i + 1).trim()).intValue();
        }
        catch (NumberFormatException ex) {
            return null;
        }

        return new Point(x, y);
    }

    /**
     *  Gets the Dimension from the bundle.
     *  @return Returns null if the value is malformed or key is misspelled.
     */
    public Dimension getDimension(String key)
    {
        String str = getString(key);
        if (str == null) {
            return null;
        }
        int x, y, i;
        // Uses the same separator order and splitting as getPoint, so "640x480" gives a width of
        // 640 and a height of 480.
        i = str.indexOf(",");
        if (i == -1) {
            i = str.indexOf("x");
        }
        if (i == -1) {
            i = str.indexOf(" ");
        }
        if (i == -1) {
            return null;
        }
        try {
            x = new Integer(str.substring(0, i).trim()).intValue();
            y = new Integer(str.substring(i + 1).trim()).intValue();
        }
        catch (NumberFormatException ex) {
            return null;
        }

        return new Dimension(x, y);
    }

    /**
     *  Gets the orientation from the bundle.
     *  @return Returns SwingConstants.VERTICAL if the key is missing or its word unknown.
     */
    public int getOrientation(String tag)
    {
        String str = getString(tag);
        if (str == null) {
            // A missing key yields vertical.
            return SwingConstants.VERTICAL;
        }
        // Matching happens after trimming and lowercasing, so "Horizontal " is accepted.
        str = str.trim().toLowerCase();

        if (str.equals("vertical")) {
            return SwingConstants.VERTICAL;
        }
        else if (str.equals("horizontal")) {
            return SwingConstants.HORIZONTAL;
        }
        else {
            Debug.fail("Illegal alignment: " + str);
            return SwingConstants.VERTICAL;
        }
    }

    /**
     *  Gets the alignment from the bundle.
     *  @return Returns SwingConstants.LEFT if the value is malformed or key is misspelled.
     */
    public int getAlignment(String tag)
    {
        String str = getString(tag);
        if (str == null) {
            // A missing key yields LEFT, the same value returned for unknown words.
            return SwingConstants.LEFT;
        }
        // Input is lowercased here, and each test also ignores case; compass names and
        // left/right/top/bottom are both accepted, and the diagonals take an optional underscore,
        // as in "north_east".
        str = str.trim().toLowerCase();

        if (str.equalsIgnoreCase("bottom")) {
            return SwingConstants.BOTTOM;
        }
        else if (str.equalsIgnoreCase("center")) {
            return SwingConstants.CENTER;
        }
        else if (str.equalsIgnoreCase("east")) {
            return SwingConstants.RIGHT;
        }
        else if (str.equalsIgnoreCase("left")) {
            return SwingConstants.LEFT;
        }
        else if (str.equalsIgnoreCase("north")) {
            return SwingConstants.NORTH;
        }
        else if (str.equalsIgnoreCase("northeast") ||
            str.equalsIgnoreCase("north_east")) {
            return SwingConstants.NORTH_EAST;
        }
        else if (str.equalsIgnoreCase("northwest") ||
            str.equalsIgnoreCase("north_west")) {
            return SwingConstants.NORTH_WEST;
        }
        else if (str.equalsIgnoreCase("right")) {
            return SwingConstants.RIGHT;
        }
        else if (str.equalsIgnoreCase("south")) {
            return SwingConstants.BOTTOM;
        }
        else if (str.equalsIgnoreCase("southeast") ||
            str.equalsIgnoreCase("south_east")) {
            return SwingConstants.SOUTH_EAST;
        }
        else if (str.equalsIgnoreCase("southwest") ||
            str.equalsIgnoreCase("south_west")) {
            return SwingConstants.SOUTH_WEST;
        }
        else if (str.equalsIgnoreCase("top")) {
            // SwingConstants.NORTH has the same value as SwingConstants.TOP, so "top" and "north"
            // give the same result, just as bottom matches south, left matches west and right
            // matches east.
            return SwingConstants.NORTH;
        }
        else if (str.equalsIgnoreCase("west")) {
            return SwingConstants.LEFT;
        }
        else {
            // Unknown words such as "middle" are reported to Debug.fail and then fall back to
            // LEFT.
            Debug.fail("Illegal alignment: " + str);
            return SwingConstants.LEFT;
        }
    }

    /**
     *  Gets the Color from the bundle.
     *  @return Returns null if the value is malformed or key is misspelled.
     */
    public Color getColor(String key)
    {
        String str = getString(key);
        if (str == null) {
            return null;
        }

        // How the color text is interpreted is left entirely to Util.getColor.
        return Util.getColor(str);
    }

    /**
     *  Gets the font from the bundle.  Examples:
     *  <blockquote>
     *    "Helvetica, 12, plain" <br>
     *    "Roman, 14, italic" <br>
     *    "Roman, 10, bold+italic" <br>
     *    "Bitstream Charter, 12, bold" <br>
     *  </blockquote>
     *
     *  @return Returns null if the key is missing or the entry lacks the
     *    two separating commas.
     */
    public Font getFont(String key)
    {
        String str = getString(key);
        if (str == null) {
            return null;
        }
        int j;

        // An entry needs two commas, so "Helvetica, 12" with no style part returns null.
        int i = str.indexOf(",");
        if (i == -1) {
            return null;
        }
        j = str.indexOf(",", i + 1);
        if (j == -1) {
            return null;
        }

        // The family name is everything before the first comma, so multi-word names such as
        // "Bitstream Charter" work but a name cannot contain a comma.
        String name = str.substring(0, i);
        // The size field between the commas is trimmed before parsing, giving 14 for "Roman, 14,
        // italic".
        int size = new Integer(str.substring(i + 1, j).trim()).intValue();
        String styleStr = str.substring(j + 1).trim();
        // Style 0 is Font.PLAIN, so "plain" and any unrecognized style word both produce a plain
        // font.
        int style = 0;

        if (styleStr.equalsIgnoreCase("italic")) {
            style = Font.ITALIC;
        }
        else if (styleStr.equalsIgnoreCase("bold")) {
            style = Font.BOLD;
        }
        else if (styleStr.equalsIgnoreCase("bold+italic") ||
            styleStr.equalsIgnoreCase("italic+bold")) {
            // BOLD and ITALIC are separate bits (1 and 2), so adding them gives 3, the same as
            // OR-ing them.
            style = Font.BOLD + Font.ITALIC;
        }

        return new Font(name, style, size);
    }

    /**
     *  Creates a label using the specified resource entries.
     *  Note that this doesn't add the label to any container, which just
     *  exists in limbo unless caller adds it. This gets called a lot when
     *  creating a window, so each nested object is responsible for adding
     *  itself.
     *  @param rName Variable name. All resources associated with this object
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name, such as "WindowText",
     *    "WindowImage", and "WindowLoc".
     *  @return Returns the JLabel object.
     *  @see #getComboBox
     *  @see #getTabbedPane
     */
    public JLabel getLabel(String rName)
    {
        // The label needs at least one of rName+"Text" or rName+"Image"; with neither it returns
        // null, so callers must check the result.
        String text = getString(rName + "Text");
        Icon icon = getIcon(rName + "Image");
        if (text == null && icon == null) {
            Debug.trace("Resources.getLabel: can't make label for " + rName);
            return null;
        }

        JLabel label = new JLabel();
        if (text != null) {
            label.setText(text);
        }
        if (icon != null) {
            label.setIcon(icon);
        }
        // Alignments are set only when their keys exist, so JLabel's own defaults remain for
        // labels that do not specify them.
        String str = getString(rName + "HAlign");
        if (str != null) {
            label.setHorizontalAlignment(getAlignment(rName + "HAlign"));
        }
        str = getString(rName + "VAlign");
        if (str != null) {
            label.setVerticalAlignment(getAlignment(rName + "VAlign"));
        }
        // Position, size, tooltip, colors and font are applied last, after the content is in
        // place.
        setComponentProperties(rName, label);

        return label;
    }

    /**
     *  Creates a JButton.
     *  @param rName resources entry prefix.
     *  @param listener The ActionListener object to attach. May be null.
     */
    public JButton getButton(String rName, ActionListener listener)
    {
        // With no action command given, Swing reports the button text as the command.
        return getButton(rName, listener, null);
    }

    /**
     *  Creates a JButton using the specified resource entries.
     *  @param rName Variable name. All resources associated with this object
     *  @param listener The ActionListener object to attach. May be null.
     *  @param command If not null, the Action Command for the button.
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name, such as "WindowText",
     *    "WindowImage", and "WindowLoc".
     */
    public JButton getButton(String rName, ActionListener listener, String command)
    {
        String text = getString(rName + "Text");
        Icon icon = getIcon(rName + "Image");
        // The same presence rule as getLabel applies: a button with neither text nor image is not
        // created and null is returned.
        if (text == null && icon == null) {
            Debug.trace("Resources.getLabel: can't make label for " + rName);
            return null;
        }

        JButton button = new JButton();
        // Text, mnemonic, the state icons and the common properties are all set before the
        // listener is attached.
        setButtonProperties(rName, button);
        if (listener != null) {
            button.addActionListener(listener);
        }
        if (command != null) {
            button.setActionCommand(command);
        }
        return button;
    }

    /**
     *  Creates a JToggleButton.
     *  @param rName resources entry prefix.
     *  @param listener The ActionListener object to attach. May be null.
     */
    public JToggleButton getToggleButton(String rName, ActionListener listener)
    {
        // Passes a null command, so the toggle's text serves as its action command.
        return getToggleButton(rName, listener, null);
    }

    /**
     *  Creates a JToggleButton using the specified resource entries.
     *  @param rName Variable name. All resources associated with this object
     *  @param listener The ActionListener object to attach. May be null.
     *  @param command If not null, the Action Command for the button.
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name, such as "WindowText",
     *    "WindowImage", and "WindowLoc".
     */
    public JToggleButton getToggleButton(String rName, ActionListener listener, String command)
    {
        String text = getString(rName + "Text");
        Icon icon = getIcon(rName + "Image");
        // A toggle with neither text nor image yields null, as for getButton.
        if (text == null && icon == null) {
            Debug.trace("Resources.getLabel: can't make label for " + rName);
            return null;
        }

        JToggleButton button = new JToggleButton();
        // Takes its text, mnemonic, state icons and common properties from the same rName-prefixed
        // keys as the other buttons.
        setButtonProperties(rName, button);
        if (listener != null) {
            button.addActionListener(listener);
        }
        if (command != null) {
            button.setActionCommand(command);
        }
        return button;
    }

    /**
     *  Gets a JCheckBox from the bundle.
     *  @param rName resources entry prefix.
     */
    public JCheckBox getCheckBox(String rName)
    {
        JCheckBox box = new JCheckBox();
        // Unfilled content lets the parent's background show through; unlike getButton there is no
        // text or image check, so a box is returned even when no entries exist.
        box.setContentAreaFilled(false);
        // Entries such as "SImage" give the check box its selected appearance through
        // setButtonProperties.
        setButtonProperties(rName, box);
        return box;
    }

    /**
     *  Gets a JRadioButton from the bundle.
     *  @param rName resources entry prefix.
     */
    public JRadioButton getRadioButton(String rName)
    {
        JRadioButton box = new JRadioButton();
        // Made transparent and configured exactly like getCheckBox, so a radio button is returned
        // even with no entries.
        box.setContentAreaFilled(false);
        setButtonProperties(rName, box);
        return box;
    }

    /**
     *  Creates a JMenuItem using the specified resource entries.
     *  @param rName Variable name. All resources associated with this object
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name, such as "menuItemText",
     *    "menuItemImage", and "menuItemLoc".
     *  @param listener The ActionListener object to attach. May be null.
     *  @param command If not null, the Action Command for the button.
     */
    public JMenuItem getMenuItem(String rName,
        ActionListener listener, String command)
    {
        String text =  getString(rName + "Text");
        Icon icon = getIcon(rName + "Image");
        // Menu items follow the same rule as buttons: with neither text nor image the result is
        // null.
        if (text == null && icon == null) {
            Debug.trace("Resources.getLabel: can't make label for " + rName);
            return null;
        }

        JMenuItem item = null;
        // The Type entry, matched without regard to case, chooses the class: "radio", "checkbox"
        // or "menu"; a missing or unknown value gives a plain JMenuItem, and because JMenu extends
        // JMenuItem one variable can hold every kind.
        String type = getString(rName + "Type");
        if (type == null) {
            item = new JMenuItem();
        }
        else if (type.equalsIgnoreCase("radio")) {
            item = new JRadioButtonMenuItem();
        }
        else if (type.equalsIgnoreCase("checkbox")) {
            item = new JCheckBoxMenuItem();
        }
        else if (type.equalsIgnoreCase("menu")) {
            item = new JMenu();
        }
        else {
            item = new JMenuItem();
        }

        setButtonProperties(rName, item);
        // Reuses the text variable for the accelerator entry; "Accel" is a different key from the
        // "Acc" mnemonic read in setButtonProperties.
        text =  getString(rName + "Accel");
        if (text != null) {
            // Only the first character is used, and its character code is passed as the key code
            // with Ctrl held, so an entry of "S" gives Ctrl+S.
            item.setAccelerator(KeyStroke.getKeyStroke(text.charAt(0),
                InputEvent.CTRL_MASK));
        }
        // The listener is attached last, after every property has been set.
        if (listener != null) {
            item.addActionListener(listener);
        }
        if (command != null) {
            item.setActionCommand(command);
        }
        return item;
    }
    
    /** Internal routine to set attributes common to all buttons. */
    private void setButtonProperties(String rName, AbstractButton button)
    {
        // A button with text shows it; a button without text is treated as image-only, with the
        // focus ring, border and content fill switched off so that only the icon is drawn.
        String text =  getString(rName + "Text");
        if (text != null) {
            button.setText(text);
        }
        else {
            button.setFocusPainted(false);
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
        }
        // Only the first character of the mnemonic entry is used; setMnemonic(char) upper-cases a
        // to z.
        text =  getString(rName + "Acc");
        if (text != null) {
            button.setMnemonic(text.charAt(0));
        }
        // Each suffix supplies the icon for one state: Image for normal, RImage rollover, PImage
        // pressed, DImage disabled, SImage selected, DSImage disabled and selected, RSImage
        // rollover and selected; each comes from the JAR or the root through getIcon and is
        // applied only when found.
        Icon icon = getIcon(rName + "Image");
        if (icon != null) {
            button.setIcon(icon);
        }
        icon = getIcon(rName + "RImage");
        if (icon != null) {
            button.setRolloverIcon(icon);
        }
        icon = getIcon(rName + "PImage");
        if (icon != null) {
            button.setPressedIcon(icon);
        }
        icon = getIcon(rName + "DImage");
        if (icon != null) {
            button.setDisabledIcon(icon);
        }
        icon = getIcon(rName + "SImage");
        if (icon != null) {
            button.setSelectedIcon(icon);
        }
        icon = getIcon(rName + "DSImage");
        if (icon != null) {
            button.setDisabledSelectedIcon(icon);
        }
        icon = getIcon(rName + "RSImage");
        if (icon != null) {
            button.setRolloverSelectedIcon(icon);
        }
        // Common properties are applied last, so a font or color entry is set on top of everything
        // configured above.
        setComponentProperties(rName, button);
    }

    /**
     * Renders combo items that may be plain strings, bare Icons, or JLabels carrying both, by
     * copying what each value has onto this one label, which is reused for every cell, and
     * clearing what it lacks.
     */
    private static class JLabelBoxRenderer extends JLabel
        implements ListCellRenderer
    {
        public JLabelBoxRenderer() {
            // JLabel is transparent by default; making it opaque lets the selection background set
            // below actually show.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(
            JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
        {
            // Colors come from the list each time, so the highlight follows the look and feel in
            // use.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // A JLabel item, as built by getComboBox when an entry has both text and image, is
            // unpacked into its icon and text.
            if (value instanceof JLabel) {
                setIcon(((JLabel)value).getIcon());
                setText(((JLabel)value).getText());
            }
            else if (value instanceof Icon) {
                setIcon((Icon)value);
                setText("");
            }
            else {
                // Strings and any other values are shown through their toString text, null (an
                // empty box) as no text.
                setIcon(null);
                setText(value == null ? "" : value.toString());
            }

            // Returning the same instance for every cell is how Swing renderers paint; it is drawn
            // and then reconfigured for the next value.
            return this;
        }
    }

    /**
     *  Creates a JComboBox using the specified resource entries.
     *  The new combo box is returned and is <b>not</b> added to any
     *  container.
     *  This gets called a lot when
     *  creating a window, so each nested object is responsible for adding
     *  itself. A combo box must have a location entry in the resource file;
     *  otherwise, it will be ignored.
     *
     *  Combo boxes do not calculate their widths automatically. It is
     *  best to calculate from font metrics in use, or set it to the width
     *  of the largest text string.
     *
     *  @param rName, Variable name. All resources associated with this object
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name, such as "comboBoxItem0Text",
     *    "comboBoxItem0Image", "comboBoxItem1Text", and so on.
     *  @param listener If not null, this listener added to the combo box.
     */
    public JComboBox getComboBox(String rName, ActionListener listener)
    {
        // The listener is attached only after the items are in place, so it does not hear the
        // selection made when the first item is added; a box that could not be built stays null.
        JComboBox box = getComboBox(rName);
        if (box != null && listener != null) {
            box.addActionListener(listener);
        }
        return box;
    }

    /**
     *  Creates a JComboBox using the specified resource entries.
     *  The new combo box is returned and is <b>not</b> added to any
     *  container.
     *  This gets called a lot when
     *  creating a window, so each nested object is responsible for adding
     *  itself. A combo box must have a location entry in the resource file;
     *  otherwise, it will be ignored.
     *
     *  Combo boxes do not calculate their widths automatically. It is
     *  best to calculate from font metrics in use, or set it to the width
     *  of the largest text string.
     *
     *  @param rName, Variable name. All resources associated with this object
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name, such as "comboBoxItem0Text",
     *    "comboBoxItem0Image", "comboBoxItem1Text", and so on.
     *  @param listener If not null, this listener added to the combo box.
     */
    public JComboBox getComboBox(String rName, ItemListener listener)
    {
        // As with the ActionListener variant, the ItemListener misses the initial selection
        // because it is added after the items.
        JComboBox box = getComboBox(rName);
        if (box != null && listener != null) {
            box.addItemListener(listener);
        }
        return box;
    }

    /**
     *  Creates a JComboBox using the specified resource entries.
     *  The new combo box is returned and is <b>not</b> added to any
     *  container.
     *  This gets called a lot when
     *  creating a window, so each nested object is responsible for adding
     *  itself. A combo box must have a location entry in the resource file;
     *  otherwise, it will be ignored.
     *
     *  Combo boxes do not calculate their widths automatically. It is
     *  best to calculate from font metrics in use, or set it to the width
     *  of the largest text string.
     *
     *  @param rName, Variable name. All resources associated with this object
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name, such as "comboBoxItem0Text",
     *    "comboBoxItem0Image", "comboBoxItem1Text", and so on.
     *  @see #getTabbedPane
     */
    public JComboBox getComboBox(String rName)
    {
        // Without a location entry there is no combo box.
        if (getString(rName + "Loc") == null) {
            return null;
        }

        // Item 0 is read ahead of the loop so that the loop condition can start from it; Editable
        // uses getBoolean's default of false.
        String text = getString(rName + "Item0Text");
        Icon icon = getIcon(rName + "Item0Image");
        boolean editable = getBoolean(rName + "Editable");

        // This only warns; an empty box is still built and returned.
        if (text == null && icon == null && !editable) {
            Debug.trace("  Warning: combo box " + rName + " may be empty.");
        }

        JComboBox box = new JComboBox();
        // Common properties, including the Loc position that was required above, are set before
        // any items are added.
        setComponentProperties(rName, box);
        box.setEditable(editable);

        // Each box gets its own renderer instance.
        box.setRenderer(new JLabelBoxRenderer());

        int i = 0;
        // Items are numbered from 0 with no gaps; the loop stops at the first index whose Text and
        // Image are both missing, so with Item0, Item1 and Item3 defined only two items are added.
        while (text != null || icon != null) {
            // The item type depends on what exists: text alone adds a String, an image alone adds
            // the Icon, and both together add a JLabel with the text after the icon, which
            // JLabelBoxRenderer unpacks.
            if (icon == null) {
                box.addItem(text);
            }
            else if (text == null) {
                box.addItem(icon);
            }
            else {
                box.addItem(new JLabel(text, icon, SwingConstants.TRAILING));
            }

            ++i;
            text = getString(rName + "Item" + i + "Text");
            icon = getIcon(rName + "Item" + i + "Image");
        }

        return box;
    }

    /**
     *  Creates a JTabbedPane using the specified resource entries.
     *  The new pane is returned and is <b>not</b> added to any
     *  container.
     *
     *  Tabbed panes do not calculate their widths automatically. It is
     *  best to calculate from the font metrics in use, or set it
     *  to the widest text string width.
     *
     *  @param rName, Variable name. All resources associated with this object
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name, such as "comboBoxItem0Text",
     *    "comboBoxItem0Image", "comboBoxItem1Text", and so on.
     *  @see #getLabel
     *  @see #getComboBox
     */
    public JTabbedPane getTabbedPane(String rName)
    {
        JTabbedPane pane = new JTabbedPane();
        setComponentProperties(rName, pane);
        // Side is interpreted with getAlignment, and JTabbedPane accepts only TOP, BOTTOM, LEFT
        // and RIGHT, so the usable words are top/north, bottom/south, left/west and right/east.
        String str = getString(rName + "Side");
        if (str != null) {
            pane.setTabPlacement(getAlignment(rName + "Side"));
        }
        return pane;
    }

    /**
     *  Creates a JTextField using the specified resource entries.
     *  The new field is returned and is <b>not</b> added to any
     *  container.
     *
     *  <blockquote>
     *  <b>rName</b>Columns - The number of visible columns.<br>
     *  <b>rName</b>Password - If present, set field to be a password field.<br>
     *  <b>rName</b>Fixed - If present, set field to be fixed (not editable).<br>
     *  <b>rName</b>HAlign - Horizontal alignment of text. May be left, right, center, etc.
     *  </blockquote>
     *
     *  @param rName, Variable name. All resources associated with this object
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name.
     */
    public JTextField getTextField(String rName)
    {
        JTextField pane = null;
        // A true Password entry picks JPasswordField, a subclass of JTextField, so the rest of the
        // setup applies to both; Columns defaults to 20.
        boolean password = getBoolean(rName + "Password");
        int columns = getInteger(rName + "Columns", 20);
        if (password) {
            pane = new JPasswordField(columns);
        }
        else {
            pane = new JTextField(columns);
        }

        // The border is removed, so a border wanted around the field must be added by the caller.
        pane.setBorder(null);

        boolean fixed = getBoolean(rName + "Fixed");
        // Fixed must hold a true word to lock the field; an entry of "no" or a missing key leaves
        // it editable.
        pane.setEditable(!fixed);

        String str = getString(rName + "HAlign");
        if (str != null) {
            // Horizontal alignment is set only when HAlign exists, leaving the field's own default
            // otherwise.
            pane.setHorizontalAlignment(getAlignment(rName + "HAlign"));
        }
        setComponentProperties(rName, pane);
        return pane;
    }

    /**
     *  Creates a JTextArea using the specified resource entries.
     *  The new pane is returned and is <b>not</b> added to any
     *  container.
     *
     *  Valid values are:
     *  <blockquote>
     *  <b>rName</b>Rows - Number of rows of text<br>
     *  <b>rName</b>Columns - Number of columns<br>
     *  <b>rName</b>Fixed - If present, set field to be fixed (not editable).<br>
     *  <b>rName</b>LineWrap - If present, set line wrapping<br>
     *  <b>rName</b>WordWrap - If present, set word wrapping<br>
     *  </blockquote>
     *
     *  Columns and rows have defaults but may be specified. If
     *  a dimension is missing or malformed, the default will be used.
     *
     *  @param rName Variable name. All resources associated with this object
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name.
     */
    public JTextArea getTextArea(String rName)
    {
        // Defaults are 10 rows and 20 columns, also used when an entry does not parse as an
        // integer.
        int rows = getInteger(rName + "Rows", 10);
        int columns = getInteger(rName + "Columns", 20);

        JTextArea pane = new JTextArea(rows, columns);
        pane.setBorder(null);

        boolean fixed = getBoolean(rName + "Fixed");
        // As in getTextField, only a true word in Fixed makes the area read-only.
        pane.setEditable(!fixed);

        boolean linewrap = getBoolean(rName + "LineWrap");
        pane.setLineWrap(linewrap);

        boolean wordwrap = getBoolean(rName + "WordWrap");
        // Word-boundary wrapping only has an effect when LineWrap is also true.
        pane.setWrapStyleWord(wordwrap);

        setComponentProperties(rName, pane);
        return pane;
    }

    /**
     *  Creates a JSlider using the specified resource entries.
     *  The new slider is returned and is <b>not</b> added to any
     *  container.
     *
     *  Valid values are:
     *  <blockquote>
     *  <b>rName</b>Extent - Extent<br>
     *  <b>rName</b>Max - Maximum<br>
     *  <b>rName</b>Min - Minimum<br>
     *  <b>rName</b>MTick - Minor tick spacing<br>
     *  <b>rName</b>Orientation - "vertical" or "horizontal"<br>
     *  <b>rName</b>Snap - If present, snap to ticks<br>
     *  <b>rName</b>Tick - Major tick spacing<br>
     *  <b>rName</b>Value - Starting value<br>
     *  </blockquote>
     *
     *  @param rName Variable name. All resources associated with this object
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name.
     */
    public JSlider getSlider(String rName)
    {
        JSlider slider = new JSlider();
        String text =  getString(rName + "Orientation");
        if (text != null) {
            // Orientation is set only when the entry exists, so sliders default to JSlider's
            // horizontal orientation.
            slider.setOrientation(getOrientation(rName + "Orientation"));
        }
        // These three flags default to false when missing, giving a normal direction, a painted
        // track and no snapping.
        boolean b = getBoolean(rName + "Invert");
        slider.setInverted(b);
        b = getBoolean(rName + "NoTrack");
        slider.setPaintTrack(!b);
        b = getBoolean(rName + "Snap");
        slider.setSnapToTicks(b);
        // The -1 default marks an absent entry, and only positive values are applied, so zero or
        // negative settings cannot be made here; a Min of 0 is simply left at JSlider's default
        // minimum, which is already 0.
        int val = getInteger(rName + "Extent", -1);
        if (val > 0) {
            slider.setExtent(val);
        }
        val = getInteger(rName + "Max", -1);
        if (val > 0) {
            slider.setMaximum(val);
        }
        val = getInteger(rName + "Min", -1);
        if (val > 0) {
            slider.setMinimum(val);
        }
        val = getInteger(rName + "Tick", -1);
        if (val > 0) {
            // Supplying either tick spacing also turns on tick painting, so no separate flag is
            // needed.
            slider.setMajorTickSpacing(val);
            slider.setPaintTicks(true);
        }
        val = getInteger(rName + "MTick", -1);
        if (val > 0) {
            slider.setMinorTickSpacing(val);
            slider.setPaintTicks(true);
        }
        val = getInteger(rName + "Value", -1);
        if (val > 0) {
            // Value is applied after Min and Max, so the starting value is checked against the
            // final range.
            slider.setValue(val);
        }

        getInteger(rName + "Columns", 20);
        // Position, size, tooltip, colors and font come last, as for every other component.
        setComponentProperties(rName, slider);
        return slider;
    }

    /**
     *  Creates a JPanel using the specified resource entries.
     *
     *  Valid values are:
     *  <blockquote>
     *  <b>rName</b>Align - <br>
     *  <b>rName</b>Columns - <br>
     *  <b>rName</b>HGap - <br>
     *  <b>rName</b>Layout - Layout manager and its arguments.<br>
     *      <i>border, card, flow, grid, box.x, box.y, none</i><br>
     *  <b>rName</b>Rows - Number of rows<br>
     *  <b>rName</b>Transparent - If yes, container should be transparent
     *  <b>rName</b>VGap - <br>
     *  </blockquote>
     *
     *  @param rName Variable name. All resources associated with this object
     *    must start with the same name; they are differentiated by additional
     *    letters or words after the variable name.
     */
    public JPanel getPanel(String rName)
    {
        JPanel panel = new JPanel();
        // A true Transparent entry makes the panel non-opaque so its parent shows through.
        boolean transparent = getBoolean(rName + "Transparent");
        panel.setOpaque(!transparent);

        // Each numeric setting uses -1 to mean absent, and the layout branches below test for
        // negative values to choose their constructors.
        int  hGap = getInteger(rName + "HGap", -1);
        int  vGap = getInteger(rName + "VGap", -1);
        int  rows = getInteger(rName + "Rows", -1);
        int  cols = getInteger(rName + "Columns", -1);
        String alignStr = getString(rName + "Align");

        // Unrecognized alignments default to LEFT
        int align = FlowLayout.LEFT;
        // A missing Align is marked -1, but only the flow branch uses the alignment, and it tests
        // alignStr directly.
        if (alignStr == null) {
            align = -1;
        }
        else if (alignStr.equalsIgnoreCase("center")) {
            align = FlowLayout.CENTER;
        }
        else if (alignStr.equalsIgnoreCase("leading")) {
            align = FlowLayout.LEADING;
        }
        else if (alignStr.equalsIgnoreCase("left")) {
            align = FlowLayout.LEFT;
        }
        else if (alignStr.equalsIgnoreCase("right")) {
            align = FlowLayout.RIGHT;
        }
        else if (alignStr.equalsIgnoreCase("trailing")) {
            align = FlowLayout.TRAILING;
        }

        // Layout names are matched without regard to case; a missing or unrecognized name leaves
        // JPanel's default FlowLayout in place.
        String text = getString(rName + "Layout");
        if (text == null) {
            text = "";
        }
        if (text.equalsIgnoreCase("none"))
        {
            // A null layout means children are placed only by their own location and size, which
            // setComponentProperties takes from the Loc and Size entries.
            panel.setLayout(null);
        }
        else if (text.equalsIgnoreCase("border"))
        {
            // Gaps are used only when both HGap and VGap were given; otherwise the layout's
            // default spacing applies.
            if (hGap >= 0 && vGap >= 0) {
                panel.setLayout(new BorderLayout(hGap, vGap));
            }
            else {
                panel.setLayout(new BorderLayout());
            }
        }
        else if (text.equalsIgnoreCase("box.x"))
        {
            // BoxLayout must be given the very container it lays out, which is why the panel is
            // passed to its constructor.
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        }
        else if (text.equalsIgnoreCase("box.y"))
        {
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        }
        else if (text.equalsIgnoreCase("card"))
        {
            if (hGap >= 0 && vGap >= 0) {
                panel.setLayout(new CardLayout(hGap, vGap));
            }
            else {
                panel.setLayout(new CardLayout());
            }
        }
        else if (text.equalsIgnoreCase("flow"))
        {
            // Without Align, FlowLayout's default centered layout is used; with Align but without
            // both gaps, only the alignment is passed and the default gaps remain.
            if (alignStr == null) {
                panel.setLayout(new FlowLayout());
            }
            else if (hGap >= 0 && vGap >= 0) {
                panel.setLayout(new FlowLayout(align, hGap, vGap));
            }
            else {
                panel.setLayout(new FlowLayout(align));
            }
        }
        else if (text.equalsIgnoreCase("grid"))
        {
            // With neither Rows nor Columns a default GridLayout is used, which places all
            // children in one row; gaps are passed only when at least one of them was given.
            if (rows < 0 && cols < 0) {
                panel.setLayout(new GridLayout());
            }
            else if (hGap < 0 && vGap < 0) {
                panel.setLayout(new GridLayout(rows, cols));
            }
            else {
                panel.setLayout(new GridLayout(rows, cols, hGap, vGap));
            }
        }

        // Common properties are applied after the layout has been chosen.
        setComponentProperties(rName, panel);

        return panel;
    }

    /**
     *  Sets all standard attributes for an object. Does not handle any
     *  attribute that is not common to all objects.
     */
    public void setComponentProperties(String rName, JComponent component)
    {
        // Each attribute is applied only when its entry exists and parses; Loc and Size accept the
        // "10,20", "10x20" or "10 20" forms read by getPoint and getDimension.
        Point pt = getPoint(rName + "Loc");
        if (pt != null) {
            component.setLocation(pt);
        }
        Dimension dim = getDimension(rName + "Size");
        if (dim != null) {
            // Location and size set directly are kept only where the parent has no layout manager,
            // as with a panel whose Layout is "none"; otherwise the parent's layout overrides
            // them.
            component.setSize(dim);
        }
        String text = getString(rName + "Tip");
        if (text != null) {
            component.setToolTipText(text);
        }
        // FColor and BColor set the foreground and background through getColor, so an unparsable
        // color entry is simply skipped.
        Color color = getColor(rName + "FColor");
        if (color != null) {
            component.setForeground(color);
        }
        color = getColor(rName + "BColor");
        if (color != null) {
            component.setBackground(color);
        }
        // The font entry must have the three-part "name, size, style" form that getFont expects.
        Font font = getFont(rName + "Font");
        if (font != null) {
            component.setFont(font);
        }
    }

    /** Gets the internal text formatter. */
    private MessageFormat getFormatter()
    {
        // Setting the locale before any pattern is applied matters because MessageFormat creates
        // its number and date subformats with the locale in effect when applyPattern runs.
        if (_formatter == null) {
            _formatter = new MessageFormat("");
            _formatter.setLocale(getLocale());
        }
        return _formatter;
    }

    /**
     *  Formats the specified message pattern with the specified data.
     *  @param pattern Message formatting pattern.
     *  @param args Replaceable arguments contained in the message pattern.
     *  @return Returns the formatted message.
     *  @see MessageFormat
     */
    public String formatMessage(String pattern, String[] args)
    {
        MessageFormat fmt = getFormatter();
        // The pattern is replaced on each call, so nothing from an earlier message remains except
        // the locale; "{0} of {1}" with {"3", "10"} formats as "3 of 10".
        fmt.applyPattern(pattern);
        return fmt.format(args);
    }
}
