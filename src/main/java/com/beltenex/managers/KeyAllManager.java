/*
 * Drives a single repeating KeyAll countdown that cycles through stages 1 to 4, each with its own
 * interval and console commands read from keyall.stages in the main config. The timer lowers
 * remaining once per run while status is running. When remaining reaches zero, executeStage
 * dispatches the current stage's commands for every online player, and advanceStage moves on and
 * reloads remaining from that stage's interval. executeNow, skip, pause and resume change the same
 * currentStage, remaining and status fields the timer reads. The constructor needs ConfigManager
 * already loaded.
 */
package com.beltenex.managers;

import com.beltenex.BelteNex;
import com.beltenex.data.KeyAllData;
import com.beltenex.utils.SchedulerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class KeyAllManager {
    private final BelteNex plugin;
    /**
     * Stage number to its data, keyed by the parsed section key; the cycle in advanceStage only
     * visits numbers 1 to 4.
     */
    private final Map<Integer, KeyAllData> stages;
    private int currentStage;
    /**
     * Countdown for the current stage, lowered by one per running timer run and reset by
     * advanceStage.
     */
    private long remaining;
    private String status;
    private BukkitTask task;
    
    public KeyAllManager(BelteNex plugin) {
        this.plugin = plugin;
        this.stages = new HashMap<>();
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] KeyAllManager created");
        }
        
        // Stages must be loaded before getStageInterval(1) below, otherwise stage 1 would fall
        // back to 3600.
        loadStages();
        this.currentStage = 1;
        this.remaining = getStageInterval(1);
        this.status = "running";
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] KeyAllManager initialized: stage=" + currentStage + ", remaining=" + remaining + "s");
        }
    }
    
    private void loadStages() {
        FileConfiguration config = plugin.getConfigManager().getConfig();
        ConfigurationSection stagesSection = config.getConfigurationSection("keyall.stages");
        
        if (stagesSection == null) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().warning("[DEBUG] No keyall.stages section found in config");
            }
            return;
        }
        
        for (String key : stagesSection.getKeys(false)) {
            // Each key under keyall.stages must be a whole number; a key such as first throws
            // NumberFormatException out of the constructor.
            int stageNum = Integer.parseInt(key);
            ConfigurationSection stageSection = stagesSection.getConfigurationSection(key);
            // An interval left out of a stage defaults to 3600.
            int interval = stageSection.getInt("interval", 3600);
            List<String> commands = stageSection.getStringList("commands");
            
            KeyAllData stage = new KeyAllData(stageNum, interval, commands);
            stages.put(stageNum, stage);
            
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().info("[DEBUG] Loaded KeyAll stage " + stageNum + ": interval=" + interval + "s, commands=" + commands.size());
            }
        }
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Total KeyAll stages loaded: " + stages.size());
        }
    }
    
    public void start() {
        // KeyAll runs unless keyall.enabled is explicitly false; when disabled no task is created,
        // though status was already set to running by the constructor.
        if (!plugin.getConfigManager().getConfig().getBoolean("keyall.enabled", true)) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().info("[DEBUG] KeyAll is disabled in config");
            }
            return;
        }
        
        if (task != null) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().warning("[DEBUG] KeyAll task already running!");
            }
            return;
        }
        
        task = SchedulerUtil.runTimer(plugin, () -> {
            // pause only flips status, so the task keeps running but skips the decrement, holding
            // remaining until resume.
            if (!status.equals("running")) return;
            
            remaining--;
            
            // Example: stage 1 with interval 60 reaches 0 on the 60th running run, its commands
            // fire, then stage 2 becomes current with its own interval.
            if (remaining <= 0) {
                if (plugin.getConfigManager().debug()) {
                    plugin.getLogger().info("[DEBUG] KeyAll stage " + currentStage + " completed, executing rewards...");
                }
                executeStage();
                advanceStage();
            }
        }, 20L, 20L);
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] KeyAll task started (ID: " + task.getTaskId() + ")");
        }
    }
    
    public void executeStage() {
        KeyAllData stage = stages.get(currentStage);
        // A stage missing from the map dispatches nothing, but the timer and executeNow still call
        // advanceStage afterwards, so the cycle moves on.
        if (stage == null) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().warning("[DEBUG] KeyAll stage " + currentStage + " not found!");
            }
            return;
        }
        
        int playerCount = Bukkit.getOnlinePlayers().size();
        
        for (Player player : Bukkit.getOnlinePlayers()) {
            for (String command : stage.getCommands()) {
                String parsed = command.replace("%player%", player.getName());
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsed);
            }
            
            if (plugin.getPlayerStatsManager() != null) {
                plugin.getPlayerStatsManager().incrementKeyAllRewards(player.getUniqueId(), player.getName());
            }
        }
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] KeyAll stage " + currentStage + " executed " + stage.getCommands().size() + " commands for " + playerCount + " players");
        }
    }
    
    public void advanceStage() {
        currentStage++;
        // Wraps after 4, so stage 4 advances to 1.
        if (currentStage > 4) {
            currentStage = 1;
        }
        remaining = getStageInterval(currentStage);
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] KeyAll advanced to stage " + currentStage + ", remaining=" + remaining + "s");
        }
    }
    
    /**
     * Runs the current stage and moves to the next regardless of status or remaining, so the new
     * stage's interval starts fresh.
     */
    public void executeNow() {
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] KeyAll manual execution triggered");
        }
        executeStage();
        advanceStage();
    }
    
    /**
     * Moves to the next stage and restarts the countdown without dispatching any rewards.
     */
    public void skip() {
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] KeyAll skip triggered");
        }
        advanceStage();
    }
    
    public void pause() {
        status = "paused";
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] KeyAll paused");
        }
    }
    
    public void resume() {
        status = "running";
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] KeyAll resumed");
        }
    }
    
    public void shutdown() {
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Shutting down KeyAllManager...");
        }
        
        if (task != null) {
            task.cancel();
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().info("[DEBUG] Cancelled KeyAll task (ID: " + task.getTaskId() + ")");
            }
            task = null;
        }
        // After this, executeStage finds no stage and getStageInterval returns 3600; task is null
        // again, so start would schedule a new timer.
        stages.clear();
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] KeyAllManager shutdown complete");
        }
    }
    
    public int getCurrentStage() {
        return currentStage;
    }
    
    public long getRemaining() {
        return remaining;
    }
    
    public String getStatus() {
        return status;
    }
    
    public int getNextStage() {
        int next = currentStage + 1;
        // Mirrors the wrap in advanceStage: from stage 4 the next stage is 1.
        return next > 4 ? 1 : next;
    }
    
    public long getStageInterval(int stage) {
        KeyAllData stageData = stages.get(stage);
        // Unknown stages, including any after shutdown cleared the map, count as 3600.
        return stageData != null ? stageData.getInterval() : 3600;
    }
}
