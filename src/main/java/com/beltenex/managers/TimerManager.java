/*
 * Runs configured console commands on repeating countdowns read once from the "timers" section of
 * the main config. The constructor loads each enabled timer into the timers map; start then
 * schedules one repeating task per timer through SchedulerUtil.runTimer and records it in tasks
 * under the same name. Each run counts the timer down by one, and at zero dispatches its commands
 * and resets to the interval. shutdown cancels every task and empties both maps, and because
 * loading happens only in the constructor, a later start finds nothing to schedule.
 */
package com.beltenex.managers;

import com.beltenex.BelteNex;
import com.beltenex.data.TimerData;
import com.beltenex.utils.SchedulerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class TimerManager {
    
    private final BelteNex plugin;
    /**
     * Keyed by config key; these TimerData objects are the same ones the scheduled tasks change,
     * so remaining values read from here are live.
     */
    private final Map<String, TimerData> timers;
    /**
     * Holds the running task for each timer name; an entry here is what stops startTimer from
     * scheduling the same timer twice.
     */
    private final Map<String, BukkitTask> tasks;
    
    public TimerManager(BelteNex plugin) {
        this.plugin = plugin;
        this.timers = new HashMap<>();
        this.tasks = new HashMap<>();
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] TimerManager created");
        }
        
        loadTimers();
    }
    
    private void loadTimers() {
        FileConfiguration config = plugin.getConfigManager().getConfig();
        ConfigurationSection timersSection = config.getConfigurationSection("timers");
        
        if (timersSection == null) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().warning("[DEBUG] No timers section found in config");
            }
            return;
        }
        
        int count = 0;
        for (String key : timersSection.getKeys(false)) {
            // The count rises only for timers actually loaded, so disabled entries do not use up
            // the free limit, and the break skips every key after the second loaded timer.
            if (plugin.getConfigManager().isFreeEdition() && count >= 2) {
                plugin.getLogger().warning("FREE edition limited to 2 timers. Skipping: " + key);
                break;
            }
            
            ConfigurationSection timerSection = timersSection.getConfigurationSection(key);
            if (timerSection == null || !timerSection.getBoolean("enabled", true)) {
                if (plugin.getConfigManager().debug()) {
                    plugin.getLogger().info("[DEBUG] Timer '" + key + "' is disabled or invalid");
                }
                continue;
            }
            
            // The interval defaults to 300 and also seeds the remaining count, so the first firing
            // comes one full interval after start.
            int interval = timerSection.getInt("interval", 300);
            String mode = timerSection.getString("execution-mode", "CONSOLE");
            List<String> commands = timerSection.getStringList("commands");
            
            TimerData timerData = new TimerData(key, interval, interval, mode, commands, "running");
            timers.put(key, timerData);
            count++;
            
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().info("[DEBUG] Loaded timer '" + key + "' with interval: " + interval + "s, commands: " + commands.size());
            }
        }
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Total timers loaded: " + timers.size());
        }
    }
    
    public void start() {
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Starting all timers...");
        }
        for (TimerData timer : timers.values()) {
            startTimer(timer);
        }
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] All timers started. Active tasks: " + tasks.size());
        }
    }
    
    private void startTimer(TimerData timer) {
        if (tasks.containsKey(timer.getName())) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().warning("[DEBUG] Timer '" + timer.getName() + "' already has an active task!");
            }
            return;
        }
        
        BukkitTask task = SchedulerUtil.runTimer(plugin, () -> {
            // Each run subtracts one: with interval 3 the commands fire on the third run. An
            // interval of 0 or less starts at or below zero, so the commands then fire on every
            // run.
            timer.setRemaining(timer.getRemaining() - 1);
            
            if (timer.getRemaining() <= 0) {
                if (plugin.getConfigManager().debug()) {
                    plugin.getLogger().info("[DEBUG] Timer '" + timer.getName() + "' executing commands...");
                }
                executeTimer(timer);
                // The count restarts from the full interval, not from any leftover, so each cycle
                // has the same length.
                timer.setRemaining(timer.getInterval());
                if (plugin.getConfigManager().debug()) {
                    plugin.getLogger().info("[DEBUG] Timer '" + timer.getName() + "' reset to " + timer.getInterval() + "s");
                }
            }
        }, 20L, 20L);
        
        tasks.put(timer.getName(), task);
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Timer '" + timer.getName() + "' task started (ID: " + task.getTaskId() + ")");
        }
    }
    
    private void executeTimer(TimerData timer) {
        // Only the mode PLAYER, in any letter case, repeats the commands per online player; any
        // other mode string, including the CONSOLE default, runs each command once as written.
        if (timer.getMode().equalsIgnoreCase("PLAYER")) {
            int playerCount = Bukkit.getOnlinePlayers().size();
            for (Player player : Bukkit.getOnlinePlayers()) {
                for (String command : timer.getCommands()) {
                    // Each command is still sent by the console sender, with %player% replaced by
                    // the player's name; 3 players and 2 commands give 6 dispatches.
                    String parsed = command.replace("%player%", player.getName());
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsed);
                }
            }
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().info("[DEBUG] Timer '" + timer.getName() + "' executed " + timer.getCommands().size() + " commands for " + playerCount + " players");
            }
        } else {
            for (String command : timer.getCommands()) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            }
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().info("[DEBUG] Timer '" + timer.getName() + "' executed " + timer.getCommands().size() + " console commands");
            }
        }
    }
    
    public void shutdown() {
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Shutting down TimerManager...");
        }
        int taskCount = tasks.size();
        for (Map.Entry<String, BukkitTask> entry : tasks.entrySet()) {
            entry.getValue().cancel();
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().info("[DEBUG] Cancelled timer task: " + entry.getKey() + " (ID: " + entry.getValue().getTaskId() + ")");
            }
        }
        tasks.clear();
        // Clearing timers also empties the map that getTimers hands out, and getTimer returns null
        // from then on.
        timers.clear();
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] TimerManager shutdown complete. Cancelled " + taskCount + " tasks");
        }
    }
    
    public TimerData getTimer(String name) {
        return timers.get(name);
    }
    
    public Map<String, TimerData> getTimers() {
        // Returns the internal map itself, so callers see later changes, and any change they make
        // alters what start schedules.
        return timers;
    }
}
