/*
 * Keeps per-player event and reward counters in an in-memory map keyed by UUID, filled once from
 * the "players" section of the player-stats configuration when the manager is built. Each
 * increment and add method fetches or creates a record through getStats, updates one counter,
 * overwrites the stored name and stamps lastUpdated, so no file access happens on each change.
 * saveStats writes the whole map back into the configuration and asks the config manager to
 * persist it, and shutdown does that before emptying the map. The leaderboard methods sort the
 * cached records.
 */
package com.beltenex.managers;

import com.beltenex.BelteNex;
import com.beltenex.data.PlayerStatsData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class PlayerStatsManager {
    
    private final BelteNex plugin;
    /**
     * Only the constructor fills this from the file, and entries are removed only by shutdown, so
     * every UUID seen since startup is written on each save.
     */
    private final Map<UUID, PlayerStatsData> statsCache;
    
    public PlayerStatsManager(BelteNex plugin) {
        this.plugin = plugin;
        this.statsCache = new HashMap<>();
        loadStats();
    }
    
    private void loadStats() {
        FileConfiguration statsConfig = plugin.getConfigManager().getPlayerStatsConfig();
        
        ConfigurationSection playersSection = statsConfig.getConfigurationSection("players");
        // With no "players" section the cache stays empty; missing fields below fall back to zero,
        // "Unknown" or the current time.
        if (playersSection == null) return;
        
        for (String uuidStr : playersSection.getKeys(false)) {
            // A key that is not a valid UUID string makes UUID.fromString throw, which ends the
            // load for all remaining keys.
            UUID uuid = UUID.fromString(uuidStr);
            ConfigurationSection playerSection = playersSection.getConfigurationSection(uuidStr);
            if (playerSection == null) continue;
            
            PlayerStatsData data = new PlayerStatsData(
                uuid,
                playerSection.getString("name", "Unknown"),
                playerSection.getLong("eventsParticipated", 0),
                playerSection.getLong("eventsWon", 0),
                playerSection.getLong("totalRewards", 0),
                playerSection.getLong("afkTimeEarned", 0),
                playerSection.getLong("keyAllRewards", 0),
                playerSection.getLong("lastUpdated", System.currentTimeMillis())
            );
            
            statsCache.put(uuid, data);
        }
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Loaded stats for " + statsCache.size() + " players");
        }
    }
    
    public void saveStats() {
        FileConfiguration statsConfig = plugin.getConfigManager().getPlayerStatsConfig();
        
        // Wiping the section first means the saved data holds exactly the cached players, with
        // nothing left over from keys that are not in the map.
        statsConfig.set("players", null); // Clear existing
        
        for (PlayerStatsData data : statsCache.values()) {
            String path = "players." + data.getUuid().toString();
            statsConfig.set(path + ".name", data.getName());
            statsConfig.set(path + ".eventsParticipated", data.getEventsParticipated());
            statsConfig.set(path + ".eventsWon", data.getEventsWon());
            statsConfig.set(path + ".totalRewards", data.getTotalRewards());
            statsConfig.set(path + ".afkTimeEarned", data.getAfkTimeEarned());
            statsConfig.set(path + ".keyAllRewards", data.getKeyAllRewards());
            statsConfig.set(path + ".lastUpdated", data.getLastUpdated());
        }
        
        plugin.getConfigManager().savePlayerStats();
    }
    
    /**
     * Even a plain lookup of an unseen UUID inserts a zeroed record named "Unknown", which the
     * next save then writes out.
     */
    public PlayerStatsData getStats(UUID uuid) {
        return statsCache.computeIfAbsent(uuid, k -> 
            new PlayerStatsData(uuid, "Unknown", 0, 0, 0, 0, 0, System.currentTimeMillis())
        );
    }
    
    public void incrementEventsParticipated(UUID uuid, String name) {
        PlayerStatsData data = getStats(uuid);
        // The name is replaced on every update, so the stored name follows whichever name was
        // passed in most recently.
        data.setName(name);
        data.setEventsParticipated(data.getEventsParticipated() + 1);
        data.setLastUpdated(System.currentTimeMillis());
    }
    
    public void incrementEventsWon(UUID uuid, String name) {
        PlayerStatsData data = getStats(uuid);
        data.setName(name);
        data.setEventsWon(data.getEventsWon() + 1);
        data.setLastUpdated(System.currentTimeMillis());
    }
    
    public void addReward(UUID uuid, String name, long amount) {
        PlayerStatsData data = getStats(uuid);
        data.setName(name);
        data.setTotalRewards(data.getTotalRewards() + amount);
        data.setLastUpdated(System.currentTimeMillis());
    }
    
    public void addAFKTime(UUID uuid, String name, long seconds) {
        PlayerStatsData data = getStats(uuid);
        data.setName(name);
        data.setAfkTimeEarned(data.getAfkTimeEarned() + seconds);
        data.setLastUpdated(System.currentTimeMillis());
    }
    
    public void incrementKeyAllRewards(UUID uuid, String name) {
        PlayerStatsData data = getStats(uuid);
        data.setName(name);
        data.setKeyAllRewards(data.getKeyAllRewards() + 1);
        data.setLastUpdated(System.currentTimeMillis());
    }
    
    public List<PlayerStatsData> getTopByEventsWon(int limit) {
        // Highest first: with limit 3 and win counts 5, 9, 2, 7 the result holds the records with
        // 9, 7 and 5. Ties come out in no set order, and a negative limit makes Stream.limit
        // throw.
        return statsCache.values().stream()
            .sorted(Comparator.comparingLong(PlayerStatsData::getEventsWon).reversed())
            .limit(limit)
            .collect(Collectors.toList());
    }
    
    public List<PlayerStatsData> getTopByParticipation(int limit) {
        return statsCache.values().stream()
            .sorted(Comparator.comparingLong(PlayerStatsData::getEventsParticipated).reversed())
            .limit(limit)
            .collect(Collectors.toList());
    }
    
    public List<PlayerStatsData> getTopByRewards(int limit) {
        return statsCache.values().stream()
            .sorted(Comparator.comparingLong(PlayerStatsData::getTotalRewards).reversed())
            .limit(limit)
            .collect(Collectors.toList());
    }
    
    public void shutdown() {
        // Saving must come before clearing; in the other order the empty cache would wipe the
        // "players" section.
        saveStats();
        statsCache.clear();
    }
}
