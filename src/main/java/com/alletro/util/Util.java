package com.alletro.util;

import java.awt.Color;

/**
 *  Static helpers shared by the classes of this package.
 */
public class Util
{
    /**
     *  Parses a color written as "r, g, b" (three integers from 0 to 255),
     *  "#RRGGBB" or "0xRRGGBB".
     *  @return Returns null if the text has none of these forms.
     */
    public static Color getColor(String str)
    {
        str = str.trim();
        try {
            if ((str.startsWith("#") && str.length() == 7) ||
                (str.toLowerCase().startsWith("0x") && str.length() == 8)) {
                return Color.decode(str);
            }
            String[] rgb = str.split(",");
            if (rgb.length != 3) {
                return null;
            }
            // Color rejects a component outside 0-255 with an IllegalArgumentException.
            return new Color(Integer.parseInt(rgb[0].trim()),
                Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
        }
        catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
