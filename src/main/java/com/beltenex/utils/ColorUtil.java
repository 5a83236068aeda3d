package com.beltenex.utils;

import org.bukkit.ChatColor;

/**
 * Utility for chat colours
 */
public class ColorUtil {

    /**
     * Turns & colour codes into the server's colour codes.
     */
    public static String color(String text) {
        // Only & followed by a valid colour or format code is translated. Any other & stays as
        // written.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
