// Stand-in for the Minecraft server API (Bukkit): only what BelteNex and XSeries call, played by the console in stubs/.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Unlike Bukkit's, this stack has no amount, and equals compares identity, not type and meta.
 */
public class ItemStack {
    private final Material type;
    private Meta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A copy of the item's meta, to be put back with setItemMeta; air has none. */
    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : new Meta(meta);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : new Meta((Meta) itemMeta);
        return true;
    }

    /** Same material and same name and lore, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(getItemMeta(), other.getItemMeta());
    }

    private static final class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore;

        Meta(Meta from) {
            if (from != null) {
                displayName = from.displayName;
                setLore(from.lore);
            }
        }

        @Override
        public boolean hasDisplayName() {
            return displayName != null;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public List<String> getLore() {
            return lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Meta && Objects.equals(displayName, ((Meta) o).displayName)
                    && Objects.equals(lore, ((Meta) o).lore);
        }

        @Override
        public int hashCode() {
            return Objects.hash(displayName, lore);
        }
    }
}
