/*
 * Shows a three-row detail screen for a single event id. decorate fetches the event from the event
 * manager when the screen is decorated and puts either an info icon or a not-found icon in the
 * centre slot. A Back button reopens EventListGUI on the page that contains this id, and a Close
 * button shuts the inventory. The info icon's lore summarises status, timing, statistics and the
 * first five reward commands.
 */
package com.beltenex.inventory.impl;

import com.beltenex.BelteNex;
import com.beltenex.data.EventData;
import com.beltenex.inventory.InventoryButton;
import com.beltenex.inventory.InventoryGUI;
import com.cryptomorin.xseries.XMaterial;
import com.beltenex.utils.ColorUtil;
import com.beltenex.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EventPreviewGUI extends InventoryGUI {
    
    private final BelteNex plugin;
    private final int eventId;
    
    public EventPreviewGUI(BelteNex plugin, int eventId) {
        this.plugin = plugin;
        this.eventId = eventId;
    }
    
    @Override
    protected Inventory createInventory() {
        // 27 slots give three rows: slot 13 is the centre, slot 18 the bottom-left and slot 26 the
        // bottom-right.
        return Bukkit.createInventory(null, 27, ColorUtil.color("&e&lEvent" + eventId + " Preview"));
    }
    
    @Override
    public void decorate(Player player) {
        // Looked up at decorate time, so the screen reflects the event as it is when opened. A
        // null result means no event exists for this id.
        EventData event = plugin.getEventManager().getEvent(eventId);
        
        if (event == null) {
            // For an unknown id, clicking the error icon closes the menu.
            addButton(13, new InventoryButton()
                .creator(p -> createErrorIcon())
                .consumer(e -> e.getWhoClicked().closeInventory()));
        } else {
            // Event info
            addButton(13, new InventoryButton()
                .creator(p -> createEventInfoIcon(event))
                .consumer(e -> {}));
        }
        
        // Back button
        addButton(18, new InventoryButton()
            .creator(p -> createBackIcon())
            .consumer(e -> {
                Player clicker = (Player) e.getWhoClicked();
                // Inverts EventListGUI's paging. Id 45 gives 44/45+1 = 1, and id 46 gives 45/45+1
                // = 2.
                int page = (eventId - 1) / EventListGUI.EVENTS_PER_PAGE + 1;
                plugin.getGuiManager().openGUI(new EventListGUI(plugin, page), clicker);
            }));
        
        // Close button
        addButton(26, new InventoryButton()
            .creator(p -> createCloseIcon())
            .consumer(e -> e.getWhoClicked().closeInventory()));
        
        super.decorate(player);
    }
    
    private ItemStack createEventInfoIcon(EventData event) {
        ItemStack item = XMaterial.matchXMaterial("PAPER")
            .map(XMaterial::parseItem)
            .orElse(new ItemStack(Material.PAPER));
        
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.color("&e&lEvent" + eventId + " Information"));
            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add(ColorUtil.color("&7Status: " + (event.isEnabled() ? "&aEnabled" : "&cDisabled")));
            lore.add(ColorUtil.color("&7Time: &e" + TimeUtil.formatTime(event.getTime())));
            lore.add(ColorUtil.color("&7Remaining: &e" + TimeUtil.formatTime(event.getRemaining())));
            lore.add(ColorUtil.color("&7State: &e" + event.getStatus()));
            lore.add("");
            lore.add(ColorUtil.color("&e&lStatistics:"));
            lore.add(ColorUtil.color("&7Participation: &e" + event.getParticipationCount()));
            lore.add(ColorUtil.color("&7Completions: &e" + event.getCompletionCount()));
            // Weight is printed with two decimals, for example 1.5 becomes "1.50".
            lore.add(ColorUtil.color("&7Weight: &e" + String.format("%.2f", event.getWeight())));
            lore.add("");
            lore.add(ColorUtil.color("&e&lReward Commands:"));
            if (event.getCommands().isEmpty()) {
                lore.add(ColorUtil.color("&7No commands configured"));
            } else {
                // Only the first five commands are listed, numbered from 1, to keep the lore
                // short.
                for (int i = 0; i < Math.min(5, event.getCommands().size()); i++) {
                    lore.add(ColorUtil.color("&7" + (i + 1) + ". &f" + event.getCommands().get(i)));
                }
                // With 8 commands, the lore shows five lines and then "... and 3 more".
                if (event.getCommands().size() > 5) {
                    lore.add(ColorUtil.color("&7... and " + (event.getCommands().size() - 5) + " more"));
                }
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    private ItemStack createErrorIcon() {
        ItemStack item = XMaterial.matchXMaterial("BARRIER")
            .map(XMaterial::parseItem)
            .orElse(new ItemStack(Material.BARRIER));
        
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.color("&cEvent Not Found"));
            // The not-found lore repeats the requested id so the player can see which lookup
            // failed.
            meta.setLore(List.of(ColorUtil.color("&7Event" + eventId + " does not exist")));
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    private ItemStack createBackIcon() {
        ItemStack item = XMaterial.matchXMaterial("ARROW")
            .map(XMaterial::parseItem)
            .orElse(new ItemStack(Material.ARROW));
        
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.color("&eBack to Event List"));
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
