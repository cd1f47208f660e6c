/*
 * Gives static access to one shared, lazily built ResourceBundle, so callers can look up strings,
 * numbers, URLs, icons, colours, fonts and ready-made Swing components without holding a bundle
 * themselves. The bundle name, locale and root URL are kept in static fields. Changing any of them
 * drops the cached bundle, and the next get() builds a new one from the current values. Every
 * lookup method simply forwards to that cached bundle.
 */
package com.alletro.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.jar.JarFile;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
   This is a helper class which provides static helper methods for working
   with the resourcebundles.
*/

public class Resources
{
  /**
   * The cached bundle. It is null until the first get() call and again after any setter changes
   * its value, which forces the next get() to rebuild it.
   */
  protected static ResourceBundle _resources = null;
  protected static Locale _locale = Locale.getDefault();
  protected static String _bundleName = null;
  protected static URL _root = null;

  /**
   * Changing the root clears the cache so the rebuilt bundle receives it in get(). While no root
   * is stored, every call clears the cache, even one passing null.
   */
  public static void setRoot(URL root) {
      if ((_root == null) || (!_root.equals(root))) {
          _root = root;
          _resources = null;
      }
  }
  
  /**
   * Reads the root back from the bundle rather than from _root, so calling this builds the bundle
   * if none is cached yet.
   */
  public static URL getRoot() {
      return get().getRoot();
  }
  
  /**
   * As with the root, a new name drops the cached bundle. The name is used at the next get(), both
   * for the first lookup and for the fallback lookup.
   */
  public static void setBundleName(String name) {
      if ((_bundleName == null) || (!_bundleName.equals(name))) {
          _bundleName = name;
          _resources = null;
      }
  }
  
  public static String getBundleName() {
      return _bundleName;
  }
  
  /**
   * A different locale, or any locale while _locale is null, clears the cache. The bundle for the
   * new locale is built lazily.
   */
  public static void setLocale(Locale loc) {
      if ((_locale == null) || (!_locale.equals(loc))) {
          _locale = loc;
          _resources = null;
      }
  }
  
  public static Locale getLocale() {
      return _locale;
  }
  
  /**
   * Forwards to the current bundle. A later change of name, locale or root replaces that bundle,
   * so this setting does not carry over to the new one.
   */
  public static void setJar(String fileName) {
      get().setJar(fileName);
  }
  
  public static JarFile getJar() {
      return get().getJar();
  }

  /**
   * Builds the bundle on demand. It first tries the bare bundle name. If that throws
   * MissingResourceException, it retries under the "resources.properties." prefix. For example,
   * name "app" falls back to "resources.properties.app". A failure in the fallback lookup is not
   * caught.
   */
  public static ResourceBundle get()
  {
    if(_resources == null) {
      try {
        _resources = new ResourceBundle(_bundleName, _locale);
      } catch(MissingResourceException mre) {
        // If the bundle is not found, then we try to find the property
        // within the library itself.
        _resources = new ResourceBundle("resources.properties." + _bundleName,  _locale);
      }
      // The root is applied only when a bundle is built, which is why setRoot clears the cache.
      if ( _root != null ) _resources.setRoot(_root);
    }
    return _resources;
  }
  
  /**
   * The locale change is global and persists for all later calls. It is not limited to this one
   * lookup.
   */
  public static ResourceBundle get(Locale loc)
  {
    setLocale(loc);
    return get();
  }
  
  public static String getString(String key)
  {
    return get().getString(key);
  }

  public static boolean getBoolean( String key )
  {
    return get().getBoolean( key );
  }
  

  public static boolean getBoolean( String tag, boolean defaultValue )
  {
    return get().getBoolean( tag, defaultValue );
  }
  
  public static int getInteger( String tag, int defaultValue )
  {
    return get().getInteger( tag, defaultValue );
  }

  public static float getFloat( String tag, float defaultValue )
  {
    return get().getFloat( tag, defaultValue );
  }

  public static int[] getIntArray( String tag)
  {
    return get().getIntArray( tag );
  }

  public static URL getURL( String tag )
  {
    return get().getURL( tag );
  }

  public static URL getURL( URL root, String file )
  {
    return get().getURL( root, file );
  }
    
  public static Icon getIcon( String icon)
  {
    return get().getIcon( icon );
  }
  
  public static Point getPoint(String pointAsString)
  {
    return get().getPoint(pointAsString);
  }
    
  public static Dimension getDimension(String dimAstring)
  {
    return get().getDimension(dimAstring);
  }
  
  public static int getOrientation(String orient)
  {
    return get().getOrientation(orient);
  }
  
  public static int getAlignment(String align)
  {
    return get().getAlignment(align);
  }

  public static Color getColor(String color) {
    return get().getColor(color);
  }
  
  public static Font getFont(String font) {
    return get().getFont(font);
  }
  
  public static JLabel getLabel(String rName) {
    return get().getLabel(rName);
  }

  public static JButton getButton(String rName, ActionListener listener) {
    return get().getButton(rName, listener);
  }
  
  public static JButton getButton(String rName, ActionListener listener, String command) {
    return get().getButton(rName, listener, command);
  }
  
  public static JToggleButton getToggleButton(String rName, ActionListener listener) {
    return get().getToggleButton(rName, listener);
  }
  
  public static JToggleButton getToggleButton(String rName, ActionListener listener, String command) {
    return get().getToggleButton(rName, listener, command);
  }
  
  public static JCheckBox getCheckBox(String rName) {
    return get().getCheckBox(rName);
  }
  
  public static JRadioButton getRadioButton(String rName) {
    return get().getRadioButton(rName);
  }
  
  public static JMenuItem getMenuItem(String rName, ActionListener listener, String command) {
    return get().getMenuItem(rName, listener, command);
  }
  
  public static JComboBox getComboBox(String rName, ActionListener listener) {
    return get().getComboBox(rName, listener);
  }
  
  public static JComboBox getComboBox(String rName, ItemListener listener) {
    return get().getComboBox(rName, listener);
  }
  
  public static JComboBox getComboBox(String rName) {
    return get().getComboBox(rName);
  }
  
  public static JTabbedPane getTabbedPane(String rName) {
    return get().getTabbedPane(rName);
  }
  
  public static JTextField getTextField(String rName) {
    return get().getTextField(rName);
  }
  
  public static JTextArea getTextArea(String rName) {
    return get().getTextArea(rName);
  }
  
  public static JSlider getSlider(String rName) {
    return get().getSlider(rName);
  }
  
  public static JPanel getPanel(String rName) {
    return get().getPanel(rName);
  }
  
  /**
   * The bundle method takes the resource name first and the component second, the reverse of this
   * method's parameters.
   */
  public static void setComponentProperties(JComponent component, String rName) {
    get().setComponentProperties(rName, component);
  }
  
  public static String formatMessage(String pattern, String[] args) {
    return get().formatMessage(pattern, args);
  }
}
