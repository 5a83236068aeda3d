/*
 * Shows up to ten player stat entries in a 54-slot menu, ranked by the metric named by the type
 * string. getTopPlayers and getTypeName both switch on the lower-cased type with the same three
 * keys (wins, participation and rewards). An unknown key gives an empty list and the title
 * "Unknown". Each ranked entry becomes a player-head button, with a colour prefix for the top
 * three. Clicking an entry echoes its rank and name to the clicker. A close button sits in the
 * bottom-row centre.
 */
package com.beltenex.inventory.impl;

import com.beltenex.BelteNex;
import com.beltenex.data.PlayerStatsData;
import com.beltenex.inventory.InventoryButton;
import com.beltenex.inventory.InventoryGUI;
import com.cryptomorin.xseries.XMaterial;
import com.beltenex.utils.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LeaderboardGUI extends InventoryGUI {
    
    private final BelteNex plugin;
    /**
     * Compared case-insensitively, so "Wins" and "wins" select the same board.
     */
    private final String type;
    
    public LeaderboardGUI(BelteNex plugin, String type) {
        this.plugin = plugin;
        this.type = type;
    }
    
    @Override
    protected Inventory createInventory() {
        // The title is fixed when the inventory is created, from the same type key that picks the
        // list.
        return Bukkit.createInventory(null, 54, ColorUtil.color("&e&lLeaderboard - " + getTypeName()));
    }
    
    @Override
    public void decorate(Player player) {
        List<PlayerStatsData> topPlayers = getTopPlayers();
        
        // Display top 10 players
        for (int i = 0; i < Math.min(10, topPlayers.size()); i++) {
            PlayerStatsData data = topPlayers.get(i);
            // Captured for the lambdas as a 1-based rank.
            final int rank = i + 1;
            
            addButton(10 + i, new InventoryButton()
                .creator(p -> createPlayerIcon(data, rank))
                .consumer(e -> e.getWhoClicked().sendMessage(ColorUtil.color("&e#" + rank + " - " + data.getName()))));
        }
        
        // Close button
        addButton(49, new InventoryButton()
            .creator(p -> createCloseIcon())
            .consumer(e -> e.getWhoClicked().closeInventory()));
        
        super.decorate(player);
    }
    
    private List<PlayerStatsData> getTopPlayers() {
        // A missing stats manager yields an empty board rather than an error.
        if (plugin.getPlayerStatsManager() == null) {
            return new ArrayList<>();
        }
        
        switch (type.toLowerCase()) {
            case "wins":
                // Each query asks for 10 entries, which matches the display cap in decorate.
                return plugin.getPlayerStatsManager().getTopByEventsWon(10);
            case "participation":
                return plugin.getPlayerStatsManager().getTopByParticipation(10);
            case "rewards":
                return plugin.getPlayerStatsManager().getTopByRewards(10);
            default:
                return new ArrayList<>();
        }
    }
    
    private String getTypeName() {
        switch (type.toLowerCase()) {
            case "wins":
                return "Event Wins";
            case "participation":
                return "Participation";
            case "rewards":
                return "Total Rewards";
            default:
                return "Unknown";
        }
    }
    
    private ItemStack createPlayerIcon(PlayerStatsData data, int rank) {
        ItemStack item = XMaterial.matchXMaterial("PLAYER_HEAD")
            .map(XMaterial::parseItem)
            .orElse(new ItemStack(Material.PLAYER_HEAD));
        
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Rank 1 gets &6, rank 2 gets &7, rank 3 gets &c, and every other rank gets &e.
            String prefix = rank <= 3 ? (rank == 1 ? "&6" : rank == 2 ? "&7" : "&c") : "&e";
            meta.setDisplayName(ColorUtil.color(prefix + "#" + rank + " - " + data.getName()));
            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add(ColorUtil.color("&7Events Participated: &e" + data.getEventsParticipated()));
            lore.add(ColorUtil.color("&7Events Won: &e" + data.getEventsWon()));
            lore.add(ColorUtil.color("&7Total Rewards: &e" + data.getTotalRewards()));
            // AFK time is shown as the raw value with an "s" suffix appended.
            lore.add(ColorUtil.color("&7AFK Time Earned: &e" + data.getAfkTimeEarned() + "s"));
            lore.add(ColorUtil.color("&7KeyAll Rewards: &e" + data.getKeyAllRewards()));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    private ItemStack createCloseIcon() {
        ItemStack item = XMaterial.matchXMaterial("BARRIER")
            .map(XMaterial::parseItem)
            .orElse(new ItemStack(Material.BARRIER));
        
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.color("&cClose"));
            item.setItemMeta(meta);
        }
        
        return item;
    }
}
