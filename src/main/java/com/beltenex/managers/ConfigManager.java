/*
 * Loads and holds the plugin's YAML configurations. The main config comes through the plugin's own
 * default handling. data.yml, events.yml and playerstats.yml are read from the data folder, and
 * placeholders-info.yml is written as a reference on first run. loadConfigs must run before any
 * getter, debug() or edition check, because every field stays null until it does and debug()
 * itself reads config. Other managers read these configurations through the getters, and only data
 * and player stats are written back, through saveData and savePlayerStats.
 */
package com.beltenex.managers;

import com.beltenex.BelteNex;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    private final BelteNex plugin;
    /**
     * Main config as returned by the plugin after reloadConfig; null until loadConfigs runs, so
     * debug(), getEdition and getMessage cannot be used before then.
     */
    private FileConfiguration config;
    private FileConfiguration data;
    private FileConfiguration events;
    private FileConfiguration playerStats;
    
    public ConfigManager(BelteNex plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Can be called again to reload: the data, events and player stats fields are replaced by
     * newly loaded objects, so references taken earlier from the getters keep the old contents.
     */
    public void loadConfigs() {
        // saveDefaultConfig only copies the bundled config.yml when none exists on disk, and
        // reloadConfig then reads the disk copy, so edits made on disk are picked up here.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        config = plugin.getConfig();
        // debug() is usable only from here on, since it reads the config field assigned just
        // above.
        if (debug()) plugin.getLogger().info("[DEBUG] Config reloaded from disk");
        
        // Load data.yml
        File dataFile = new File(plugin.getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            try {
                // If creation fails the stack trace is printed and loading goes on; the path is
                // still handed to loadConfiguration below.
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
        if (debug()) plugin.getLogger().info("[DEBUG] Data file loaded");
        
        // Load events.yml
        File eventsFile = new File(plugin.getDataFolder(), "events.yml");
        if (!eventsFile.exists()) {
            // Generated only when missing, so an existing events.yml with edits is never
            // overwritten.
            generateEventsFile(eventsFile);
        }
        events = YamlConfiguration.loadConfiguration(eventsFile);
        if (debug()) plugin.getLogger().info("[DEBUG] Events file loaded");
        
        // Generate placeholders-info.yml if first run
        File placeholdersFile = new File(plugin.getDataFolder(), "placeholders-info.yml");
        // Only written, never loaded; nothing here reads its contents back.
        if (!placeholdersFile.exists()) {
            generatePlaceholdersFile(placeholdersFile);
        }
        if (debug()) plugin.getLogger().info("[DEBUG] Placeholders info file checked/generated");
        
        // Load playerstats.yml
        File playerStatsFile = new File(plugin.getDataFolder(), "playerstats.yml");
        if (!playerStatsFile.exists()) {
            try {
                playerStatsFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        playerStats = YamlConfiguration.loadConfiguration(playerStatsFile);
        if (debug()) plugin.getLogger().info("[DEBUG] Player stats file loaded");
    }
    
    /**
     * Writes events.yml line by line with a PrintWriter, producing an Events section with keys
     * Event1 up to EventMAX_EVENTS, each disabled with Time 90 and two commands. An IOException is
     * logged as severe and not rethrown, and loadConfigs then loads the path anyway.
     */
    private void generateEventsFile(File file) {
        plugin.getLogger().info("Generating events.yml with 250 events...");
        
        try (PrintWriter writer = new PrintWriter(file, StandardCharsets.UTF_8)) {
            writer.println("# BelteNex Events Configuration");
            writer.println("# DO NOT delete any events. You can enable/disable them.");
            writer.println("# Exactly 250 events are required for placeholders to work.");
            writer.println();
            writer.println("Events:");
            
            for (int i = 1; i <= EventManager.MAX_EVENTS; i++) {
                // The two-space and four-space indents nest these keys as Events.EventN.Enable,
                // Time and Commands, the paths EventManager.loadEvents reads.
                writer.println("  Event" + i + ":");
                writer.println("    Enable: false");
                writer.println("    Time: 90");
                writer.println("    Commands:");
                writer.println("      - \"kill @e\"");
                writer.println("      - \"kill @p\"");
                // A blank line separates entries but is skipped after the last one, so the file
                // ends right after the final command.
                if (i < EventManager.MAX_EVENTS) writer.println();
            }
            
            plugin.getLogger().info("Generated events.yml with 250 events successfully!");
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to generate events.yml: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    private void generatePlaceholdersFile(File file) {
        plugin.getLogger().info("Generating placeholders-info.yml...");
        
        try (PrintWriter writer = new PrintWriter(file, StandardCharsets.UTF_8)) {
            writer.println("# ==============================================================");
            writer.println("# BelteNex - Placeholder Reference");
            writer.println("# ==============================================================");
            writer.println("#");
            writer.println("# IMPORTANT:");
            writer.println("# This file is for placeholder reference only.");
            writer.println("# Editing placeholder names here will NOT change anything.");
            writer.println("# Placeholders are registered internally inside the plugin.");
            writer.println("# This file exists only to help server owners copy placeholders easily.");
            writer.println("#");
            writer.println("# ==============================================================");
            writer.println();
            
            // Event Placeholders
            writer.println("Event Placeholders:");
            writer.println("  # Shows remaining time for each event (HH:MM:SS format)");
            writer.println("  # Returns 'disabled' if event is disabled");
            writer.println("  # Returns '00:00:00' if event finished");
            
            for (int i = 1; i <= EventManager.MAX_EVENTS; i++) {
                // Only ids 1 to 10 and 241 to 250 are listed, with one summary line written when i
                // reaches 11; with MAX_EVENTS at 250 that gives 20 placeholder entries plus the
                // summary.
                if (i <= 10 || i > 240) {
                    writer.println("  - %vn_event-" + i + "%");
                } else if (i == 11) {
                    writer.println("  - ... (Event 11-240 placeholders available)");
                }
            }
            writer.println();
            
            // AFK Placeholders
            writer.println("AFK Placeholders:");
            writer.println("  - %vn_afk_timer%        # Remaining time for current stage");
            writer.println("  - %vn_afk_stage%        # Current AFK stage");
            writer.println("  - %vn_afk_next_stage%   # Next stage number");
            writer.println("  - %vn_afk_progress%     # Progress percentage");
            writer.println();
            
            // KeyAll Placeholders
            writer.println("KeyAll Placeholders:");
            writer.println("  - %vn_keyall_timer%     # Remaining time for KeyAll");
            writer.println("  - %vn_keyall_stage%     # Current KeyAll stage");
            writer.println("  - %vn_keyall_next_stage%");
            writer.println("  - %vn_keyall_status%");
            writer.println();
            
            // Timer Placeholders
            writer.println("Timer Placeholders:");
            writer.println("  - %vn_timer_<name>_time%      # Format: HH:MM:SS");
            writer.println("  - %vn_timer_<name>_seconds%   # Raw seconds");
            writer.println("  - %vn_timer_<name>_status%    # Status");
            writer.println();
            
            // Shard Placeholders
            writer.println("Shard Placeholders:");
            writer.println("  - %vn_shards%           # Player's shard balance");
            writer.println();
            
            // Player Stats Placeholders
            writer.println("Player Stats Placeholders:");
            writer.println("  - %vn_player_events_participated%");
            writer.println("  - %vn_player_events_won%");
            writer.println("  - %vn_player_total_rewards%");
            writer.println("  - %vn_top_wins_1%       # Top player by wins");
            writer.println("  - %vn_top_wins_2%");
            writer.println("  - %vn_top_wins_3%");
            writer.println("  - %vn_top_participation_1%");
            writer.println("  - %vn_top_participation_2%");
            writer.println("  - %vn_top_participation_3%");
            
            plugin.getLogger().info("Generated placeholders-info.yml successfully!");
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to generate placeholders-info.yml: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the in-memory data configuration over data.yml; a failed write only prints the stack
     * trace, leaving the changes unsaved on disk.
     */
    public void saveData() {
        try {
            data.save(new File(plugin.getDataFolder(), "data.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void savePlayerStats() {
        try {
            playerStats.save(new File(plugin.getDataFolder(), "playerstats.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public FileConfiguration getConfig() {
        return config;
    }
    
    public FileConfiguration getData() {
        return data;
    }
    
    public FileConfiguration getEventsConfig() {
        return events;
    }
    
    public FileConfiguration getPlayerStatsConfig() {
        return playerStats;
    }
    
    /**
     * Defaults to FREE when the key is absent and is upper-cased, so a value of pro gives PRO and
     * makes isProEdition true.
     */
    public String getEdition() {
        return config.getString("edition", "FREE").toUpperCase();
    }
    
    public boolean isFreeEdition() {
        return getEdition().equals("FREE");
    }
    
    /**
     * A value that is neither FREE nor PRO after upper-casing, such as TRIAL, makes both
     * isFreeEdition and isProEdition false.
     */
    public boolean isProEdition() {
        return getEdition().equals("PRO");
    }
    
    public boolean debug() {
        return config.getBoolean("debug", false);
    }
    
    /**
     * The path is prefixed with messages., so getMessage("prefix") reads messages.prefix; a
     * missing key returns a red-coded fallback text naming the path rather than null.
     */
    public String getMessage(String path) {
        return config.getString("messages." + path, "&cMessage not found: " + path);
    }
    
    public String getPrefix() {
        return getMessage("prefix");
    }
}
