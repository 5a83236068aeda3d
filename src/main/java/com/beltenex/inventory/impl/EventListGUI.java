/*
 * Builds a paginated 54-slot menu of events addressed by 1-based numeric id. decorate works out
 * the id range for the current page and asks the event manager for each id. It places one button
 * per existing event in the first 45 slots, and ids with no event are skipped. The bottom row
 * holds previous, close and next buttons. Page changes open a new instance for the adjacent page
 * through the GUI manager instead of altering this one. Shift-clicking an event opens its
 * EventPreviewGUI, which links back here using this same page size.
 */
package com.beltenex.inventory.impl;

import com.beltenex.BelteNex;
import com.beltenex.data.EventData;
import com.beltenex.inventory.InventoryButton;
import com.beltenex.inventory.InventoryGUI;
import com.beltenex.managers.EventManager;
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

public class EventListGUI extends InventoryGUI {
    
    private final BelteNex plugin;
    private final int page;
    /**
     * Shared with EventPreviewGUI, which uses it to compute the page an event id falls on, so
     * changing it moves both.
     */
    static final int EVENTS_PER_PAGE = 45; // 5 rows of 9 slots
    
    public EventListGUI(BelteNex plugin, int page) {
        this.plugin = plugin;
        this.page = page;
    }
    
    @Override
    protected Inventory createInventory() {
        // The 54 slots are six rows: five rows for events plus a bottom navigation row.
        return Bukkit.createInventory(null, 54, ColorUtil.color("&e&lEvents - Page " + page));
    }
    
    @Override
    public void decorate(Player player) {
        // Page 1 starts at id 1 and page 2 at id 46, because ids are 1-based.
        int startIndex = (page - 1) * EVENTS_PER_PAGE + 1;
        // Clamped so the last page stops at MAX_EVENTS. For page 2 this is min(90, MAX_EVENTS).
        int endIndex = Math.min(startIndex + EVENTS_PER_PAGE - 1, EventManager.MAX_EVENTS);
        
        int slot = 0;
        // slot only advances when an event exists, so missing ids leave no gaps between icons. The
        // slot < 45 check keeps icons out of the navigation row.
        for (int i = startIndex; i <= endIndex && slot < EVENTS_PER_PAGE; i++) {
            // The lambdas below need an effectively final copy of the loop counter.
            final int eventId = i;
            EventData event = plugin.getEventManager().getEvent(eventId);
            
            if (event != null) {
                addButton(slot, new InventoryButton()
                    .creator(p -> createEventIcon(event))
                    .consumer(e -> {
                        Player clicker = (Player) e.getWhoClicked();
                        // Shift-click opens the preview screen. Any other click only messages the
                        // clicker the event's enabled state.
                        if (e.isShiftClick()) {
                            plugin.getGuiManager().openGUI(new EventPreviewGUI(plugin, eventId), clicker);
                        } else {
                            clicker.sendMessage(ColorUtil.color(plugin.getConfigManager().getPrefix() + 
                                "&eEvent" + eventId + " - " + (event.isEnabled() ? "&aEnabled" : "&cDisabled")));
                        }
                    }));
                slot++;
            }
        }
        
        // Navigation buttons
        if (page > 1) {
            // Slots 48 to 50 are the middle of the bottom row, with close at 49 between the
            // arrows.
            addButton(48, new InventoryButton()
                .creator(p -> createNavigationIcon("ARROW", "&ePrevious Page"))
                .consumer(e -> {
                    Player clicker = (Player) e.getWhoClicked();
                    plugin.getGuiManager().openGUI(new EventListGUI(plugin, page - 1), clicker);
                }));
        }
        
        // Next is offered whenever this page's range stops before MAX_EVENTS, whether or not any
        // later id actually has an event.
        if (endIndex < EventManager.MAX_EVENTS) {
            addButton(50, new InventoryButton()
                .creator(p -> createNavigationIcon("ARROW", "&eNext Page"))
                .consumer(e -> {
                    Player clicker = (Player) e.getWhoClicked();
                    plugin.getGuiManager().openGUI(new EventListGUI(plugin, page + 1), clicker);
                }));
        }
        
        // Close button
        addButton(49, new InventoryButton()
            .creator(p -> createCloseIcon())
            .consumer(e -> e.getWhoClicked().closeInventory()));
        
        // Called after every addButton so the base class sees the full button set.
        super.decorate(player);
    }
    
    private ItemStack createEventIcon(EventData event) {
        // Lime dye for enabled and gray dye for disabled, falling back to an ink sac if XMaterial
        // cannot resolve the name.
        ItemStack item = XMaterial.matchXMaterial(event.isEnabled() ? "LIME_DYE" : "GRAY_DYE")
            .map(XMaterial::parseItem)
            .orElse(new ItemStack(Material.INK_SAC));
        
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.color("&eEvent" + event.getEventId()));
            List<String> lore = new ArrayList<>();
            lore.add(ColorUtil.color("&7Status: " + (event.isEnabled() ? "&aEnabled" : "&cDisabled")));
            lore.add(ColorUtil.color("&7Time: &e" + TimeUtil.formatTime(event.getTime())));
            lore.add(ColorUtil.color("&7Remaining: &e" + TimeUtil.formatTime(event.getRemaining())));
            lore.add(ColorUtil.color("&7Commands: &e" + event.getCommands().size()));
            lore.add(ColorUtil.color("&7Participation: &e" + event.getParticipationCount()));
            lore.add("");
            lore.add(ColorUtil.color("&eShift+Click to preview"));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    private ItemStack createNavigationIcon(String materialName, String displayName) {
        ItemStack item = XMaterial.matchXMaterial(materialName)
            .map(XMaterial::parseItem)
            .orElse(new ItemStack(Material.ARROW));
        
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ColorUtil.color(displayName));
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
