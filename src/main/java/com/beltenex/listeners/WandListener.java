/*
 * Turns block clicks made with the wand into AFK zone corners. The clicked block's location goes
 * to the AFK manager, which saves it, and the player is told the corner number, world and block
 * coordinates. Clicks in the air or with any other item pass through untouched.
 */
package com.beltenex.listeners;

import com.beltenex.BelteNex;
import com.beltenex.utils.ColorUtil;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * With the AFK zone wand, a left click on a block sets the first corner and a right click the
 * second.
 */
public class WandListener implements Listener {
    private final BelteNex plugin;

    public WandListener(BelteNex plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        if ((action != Action.LEFT_CLICK_BLOCK && action != Action.RIGHT_CLICK_BLOCK)
                || !plugin.getAfkManager().isWand(event.getItem())) {
            return;
        }
        // Cancelled so the wand click does not also break or use the block.
        event.setCancelled(true);
        // A left click sets corner 1 and a right click sets corner 2.
        int corner = action == Action.LEFT_CLICK_BLOCK ? 1 : 2;
        Location location = event.getClickedBlock().getLocation();
        plugin.getAfkManager().setCorner(corner, location);
        event.getPlayer().sendMessage(ColorUtil.color(plugin.getConfigManager().getPrefix()
            + plugin.getConfigManager().getMessage("afk-corner-set")
                .replace("%corner%", String.valueOf(corner))
                .replace("%world%", location.getWorld().getName())
                .replace("%x%", String.valueOf(location.getBlockX()))
                .replace("%y%", String.valueOf(location.getBlockY()))
                .replace("%z%", String.valueOf(location.getBlockZ()))));
    }
}
