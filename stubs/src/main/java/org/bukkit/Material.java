// Stand-in for the Minecraft server API (Bukkit): only what BelteNex and XSeries call, played by the console in stubs/.
package org.bukkit;

/** The materials that BelteNex names; XSeries finds the others absent, as on an older server. */
public enum Material {
    AIR, ARROW, BARRIER, BLAZE_ROD, GRAY_DYE, INK_SAC, LIME_DYE, PAPER, PLAYER_HEAD;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
