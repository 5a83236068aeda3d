// Stand-in for the Minecraft server's inventories: a title and numbered slots; for a player, slot 0 is the main hand.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {
    private final String title;
    private final ItemStack[] slots;

    StandInInventory(int size, String title) {
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    /** Fills the first empty slots; what finds no room comes back, by its index among the items. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Unlike Bukkit, items never stack onto similar ones; each takes an empty slot of its
            // own.
            int free = 0;
            while (free < slots.length && slots[free] != null) {
                free++;
            }
            if (free < slots.length) {
                slots[free] = items[i];
            } else {
                left.put(i, items[i]);
            }
        }
        return left;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return slots[0] != null ? slots[0] : new ItemStack(Material.AIR);
    }
}
