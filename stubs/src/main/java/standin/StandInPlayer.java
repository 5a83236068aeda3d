// Stand-in for a player connected to the Minecraft server: a name, a place and an inventory, no body.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final StandInInventory inventory = new StandInInventory(36, "Inventory");
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private boolean op;
    private Location location;
    private Inventory openInventory;

    /** The UUID is derived from the name, as an offline-mode server does, so it holds across restarts. */
    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = new Location(server.world("world"), 0.5, 64, 0.5);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    /** Printed without colour codes and kept, for a run or a test to read. */
    @Override
    public void sendMessage(String message) {
        String plain = ChatColor.stripColor(message);
        messages.add(plain);
        server.out().println("[to " + name + "] " + plain);
    }

    public List<String> getMessages() {
        return messages;
    }

    /** An op holds every permission; in this stand-in nobody else holds any. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** The inventory already open is closed first, with its close event. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        // The open event's cancellation is never checked, so the inventory opens even when a
        // handler cancels the event; on Bukkit a cancelled InventoryOpenEvent keeps it from
        // opening.
        openInventory = inventory;
        server.callEvent(new InventoryOpenEvent(this, inventory));
        return () -> inventory;
    }

    @Override
    public void closeInventory() {
        Inventory closing = openInventory;
        if (closing != null) {
            openInventory = null;
            server.callEvent(new InventoryCloseEvent(this, closing));
        }
    }
}
