/*
 * A repeating task runs once a second over the online players. Anyone outside the zone loses their
 * entry and boss bar. Anyone inside gets an entry on the first tick and one second added each
 * tick. When that time reaches the current stage's configured time, the stage's commands run from
 * the console, the stats manager is credited with the stage time and the data moves to the next
 * stage. The boss bar is refreshed on every tick, and corners are read from data.yml on each
 * check, so a corner set with the wand counts from the next tick.
 */
package com.beltenex.managers;

import com.beltenex.BelteNex;
import com.beltenex.data.PlayerAFKData;
import com.beltenex.utils.ColorUtil;
import com.beltenex.utils.SchedulerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;

/**
 * Rewards players for staying in the AFK zone, a box between two corners kept in data.yml. Each
 * second in the zone counts toward the current stage of afk.stages in config.yml; leaving the zone
 * drops the progress.
 */
public class AFKManager {
    private final BelteNex plugin;
    private final Map<UUID, PlayerAFKData> playerData = new HashMap<>();
    private BukkitTask task;

    public AFKManager(BelteNex plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // A 20-tick delay and period gives one run per second at the normal tick rate.
        task = SchedulerUtil.runTimer(plugin, this::tick, 20L, 20L);
    }

    private void tick() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!isInZone(player.getLocation())) {
                removePlayer(player);
                continue;
            }
            // The entry is created from the player's UUID on the first tick spent in the zone.
            PlayerAFKData data = playerData.computeIfAbsent(player.getUniqueId(), PlayerAFKData::new);
            data.incrementTime();
            // A stage with no time in config gives 0, so it completes on the same tick it is
            // reached.
            int stageTime = getStageTime(data.getCurrentStage());
            // With stage 1 at 3 seconds, the third tick inside brings the time to 3, which runs
            // the reward and advances the stage.
            if (data.getTimeInZone() >= stageTime) {
                rewardStage(player, data.getCurrentStage(), stageTime);
                data.advanceStage();
            }
            plugin.getBossBarManager().updateBossBar(player, data);
        }
    }

    private void rewardStage(Player player, int stage, int stageTime) {
        // A stage without a commands list gives an empty list, so nothing is dispatched; %player%
        // becomes the player's name.
        List<String> commands = plugin.getConfigManager().getConfig().getStringList("afk.stages." + stage + ".commands");
        for (String command : commands) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
        }
        // Credits the stage's configured time, not the time actually counted.
        if (plugin.getPlayerStatsManager() != null) {
            plugin.getPlayerStatsManager().addAFKTime(player.getUniqueId(), player.getName(), stageTime);
        }
    }

    /**
     * Both corners are included; the player's world must be the world of both corners.
     */
    private boolean isInZone(Location location) {
        FileConfiguration data = plugin.getConfigManager().getData();
        String world = location.getWorld().getName();
        // Both corners must name the player's world; a corner that was never set has no world and
        // fails the check.
        if (!world.equals(data.getString("afk-zone.pos1.world")) || !world.equals(data.getString("afk-zone.pos2.world"))) {
            return false;
        }
        return between(location.getBlockX(), data.getInt("afk-zone.pos1.x"), data.getInt("afk-zone.pos2.x"))
            && between(location.getBlockY(), data.getInt("afk-zone.pos1.y"), data.getInt("afk-zone.pos2.y"))
            && between(location.getBlockZ(), data.getInt("afk-zone.pos1.z"), data.getInt("afk-zone.pos2.z"));
    }

    /**
     * Using min and max means the corner order does not matter: corners 10 and 0 give 0 to 10, so
     * 11 is out.
     */
    private static boolean between(int value, int corner1, int corner2) {
        return value >= Math.min(corner1, corner2) && value <= Math.max(corner1, corner2);
    }

    /**
     * Sets corner 1 or 2 of the zone to the block at location and saves it to data.yml.
     */
    public void setCorner(int corner, Location location) {
        FileConfiguration data = plugin.getConfigManager().getData();
        // corner 1 writes under afk-zone.pos1 and corner 2 under afk-zone.pos2.
        String path = "afk-zone.pos" + corner;
        data.set(path + ".world", location.getWorld().getName());
        data.set(path + ".x", location.getBlockX());
        data.set(path + ".y", location.getBlockY());
        data.set(path + ".z", location.getBlockZ());
        // Saved at once, so the corner outlasts a restart.
        plugin.getConfigManager().saveData();
    }

    public ItemStack createWand() {
        ItemStack wand = new ItemStack(Material.BLAZE_ROD);
        ItemMeta meta = wand.getItemMeta();
        meta.setDisplayName(ColorUtil.color(plugin.getConfigManager().getMessage("wand-name")));
        wand.setItemMeta(meta);
        return wand;
    }

    public boolean isWand(ItemStack item) {
        // Builds a fresh wand from the current wand-name message and compares type and meta, so a
        // rename in config stops older wands from matching.
        return createWand().isSimilar(item);
    }

    public PlayerAFKData getPlayerData(UUID uuid) {
        return playerData.get(uuid);
    }

    /**
     * Drops the player's progress and boss bar.
     */
    public void removePlayer(Player player) {
        // The boss bar is removed only if the player had an entry, so the tick can call this every
        // second for players outside the zone.
        if (playerData.remove(player.getUniqueId()) != null) {
            plugin.getBossBarManager().removeBossBar(player);
        }
    }

    public int getStageTime(int stage) {
        return plugin.getConfigManager().getConfig().getInt("afk.stages." + stage + ".time", 0);
    }

    /**
     * Boss bars are left to the boss bar manager's own shutdown.
     */
    public void shutdown() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        playerData.clear();
    }
}
