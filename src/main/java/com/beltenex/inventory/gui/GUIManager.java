/*
 * Maps each inventory opened through openGUI to its GUI, so the listener's events reach the right
 * handler and events for other inventories are dropped. An entry lasts from openGUI until that
 * inventory's close event, which removes it before calling onClose.
 */
package com.beltenex.inventory.gui;

import com.beltenex.inventory.InventoryGUI;
import com.beltenex.inventory.InventoryHandler;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;

/**
 * Routes the events of each open GUI inventory to its handler; a closed inventory is forgotten.
 */
public class GUIManager {
    private final Map<Inventory, InventoryHandler> activeInventories = new HashMap<>();

    public void openGUI(InventoryGUI gui, Player player) {
        // The GUI is registered before it is opened, so the open event raised by openInventory
        // finds it in handleOpen and gets decorated.
        activeInventories.put(gui.getInventory(), gui);
        player.openInventory(gui.getInventory());
    }

    public void handleClick(InventoryClickEvent event) {
        // The lookup is by the event's inventory object, the same one getInventory returned and
        // stored in openGUI.
        InventoryHandler handler = activeInventories.get(event.getInventory());
        if (handler != null) {
            handler.onClick(event);
        }
    }

    public void handleOpen(InventoryOpenEvent event) {
        InventoryHandler handler = activeInventories.get(event.getInventory());
        if (handler != null) {
            handler.onOpen(event);
        }
    }

    public void handleClose(InventoryCloseEvent event) {
        InventoryHandler handler = activeInventories.remove(event.getInventory());
        if (handler != null) {
            handler.onClose(event);
        }
    }
}
