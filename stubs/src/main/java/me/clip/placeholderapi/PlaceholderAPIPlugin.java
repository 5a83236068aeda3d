// Stand-in for PlaceholderAPI: only what BelteNex calls, with the resolving that a placeholder needs.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in named PlaceholderAPI that the stand-in server loads beside BelteNex. */
public class PlaceholderAPIPlugin extends JavaPlugin {
}
