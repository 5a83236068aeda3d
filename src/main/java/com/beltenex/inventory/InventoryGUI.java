package com.beltenex.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;

/**
 * A GUI of buttons. The inventory is created on first use rather than in the constructor, so
 * subclasses can set their fields before createInventory reads them.
 */
public abstract class InventoryGUI implements InventoryHandler {
    /**
     * Keyed by raw slot. Adding a second button to the same slot replaces the first.
     */
    private final Map<Integer, InventoryButton> buttons = new HashMap<>();
    private Inventory inventory;

    protected abstract Inventory createInventory();

    public Inventory getInventory() {
        if (inventory == null) {
            inventory = createInventory();
        }
        return inventory;
    }

    public void addButton(int slot, InventoryButton button) {
        buttons.put(slot, button);
    }

    public void decorate(Player player) {
        // Every icon is rebuilt for the given player. This also creates the inventory if it does
        // not exist yet.
        buttons.forEach((slot, button) -> getInventory().setItem(slot, button.getIconCreator().apply(player)));
    }

    /**
     * Every click is cancelled, so nothing can be taken out; a button's slot runs its consumer.
     */
    @Override
    public void onClick(InventoryClickEvent event) {
        event.setCancelled(true);
        // Raw slots count the GUI's own slots first. A click in the player's inventory below only
        // matches a button placed past the GUI's size.
        InventoryButton button = buttons.get(event.getRawSlot());
        if (button != null && button.getEventConsumer() != null) {
            button.getEventConsumer().accept(event);
        }
    }

    @Override
    public void onOpen(InventoryOpenEvent event) {
        // The icons are rebuilt on every open, so they show current values.
        decorate((Player) event.getPlayer());
    }

    /**
     * Nothing to release; the manager already forgets the inventory on close.
     */
    @Override
    public void onClose(InventoryCloseEvent event) {
    }
}
