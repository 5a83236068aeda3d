// Stand-in for the Minecraft server API (Bukkit): only what BelteNex and XSeries call, played by the console in stubs/.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {
    Location getLocation();
}
