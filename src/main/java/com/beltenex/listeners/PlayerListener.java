package com.beltenex.listeners;

import com.beltenex.BelteNex;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * A player who quits loses the AFK progress and the boss bar.
 */
public class PlayerListener implements Listener {
    private final BelteNex plugin;

    public PlayerListener(BelteNex plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // The AFK tick walks only online players, so without this a quitting player's data and bar
        // would never be dropped.
        plugin.getAfkManager().removePlayer(event.getPlayer());
    }
}
