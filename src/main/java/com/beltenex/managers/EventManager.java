/*
 * Keeps one EventData per event slot, read from events.yml at construction, and runs a repeating
 * timer for each enabled one. Each timer counts remaining down by one per run. At zero it
 * dispatches the event's console commands once per online player and resets the countdown. The
 * tasks map is the single record of live timers: startEvent refuses a second timer for an id
 * already in it, pauseEvent removes the entry, and shutdown cancels and clears all of them.
 * ConfigManager.loadConfigs must have run before construction, since loadEvents and debug() read
 * from it.
 */
package com.beltenex.managers;

import com.beltenex.BelteNex;
import com.beltenex.data.EventData;
import com.beltenex.utils.SchedulerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class EventManager {
    private final BelteNex plugin;
    /**
     * Number of event slots; ConfigManager also uses it to decide how many EventN entries to
     * generate.
     */
    public static final int MAX_EVENTS = 250;
    /**
     * Sized MAX_EVENTS + 1 so an event id indexes the array directly; slot 0 stays null, as does
     * any slot whose EventN section is missing.
     */
    private final EventData[] events;
    /**
     * Event id to its repeating task; a key present here means a timer is active for that event.
     */
    private final Map<Integer, BukkitTask> tasks;
    
    public EventManager(BelteNex plugin) {
        this.plugin = plugin;
        this.events = new EventData[MAX_EVENTS + 1];
        this.tasks = new HashMap<>();
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] EventManager created");
        }
        
        loadEvents();
    }
    
    private void loadEvents() {
        FileConfiguration config = plugin.getConfigManager().getEventsConfig();
        ConfigurationSection eventsSection = config.getConfigurationSection("Events");
        
        if (eventsSection == null) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().warning("[DEBUG] No Events section found in events.yml");
            }
            return;
        }
        
        for (int i = 1; i <= MAX_EVENTS; i++) {
            String eventKey = "Event" + i;
            ConfigurationSection eventSection = eventsSection.getConfigurationSection(eventKey);
            
            // A missing section leaves its slot null, so start and getEnabledCount skip it and
            // getEvent returns null; only ids up to 10 log a debug warning.
            if (eventSection == null) {
                if (plugin.getConfigManager().debug() && i <= 10) {
                    plugin.getLogger().warning("[DEBUG] Event" + i + " not found in config");
                }
                continue;
            }
            
            boolean enabled = eventSection.getBoolean("Enable", false);
            int time = eventSection.getInt("Time", 90);
            List<String> commands = eventSection.getStringList("Commands");
            
            // New events start with status waiting; startEvent switches it to running.
            EventData event = new EventData(i, enabled, time, time, commands, "waiting", 0, 0, 1.0);
            events[i] = event;
            
            if (plugin.getConfigManager().debug() && (i <= 5 || i >= 246)) {
                plugin.getLogger().info("[DEBUG] Loaded Event" + i + " - Enabled: " + enabled + ", Time: " + time + "s");
            }
        }
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Total events loaded: " + MAX_EVENTS + ", Enabled: " + getEnabledCount());
        }
    }
    
    public void start() {
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Starting enabled events...");
        }
        
        int startedCount = 0;
        for (int i = 1; i <= MAX_EVENTS; i++) {
            EventData event = events[i];
            if (event != null && event.isEnabled()) {
                startEvent(event);
                startedCount++;
            }
        }
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Started " + startedCount + " event schedulers");
        }
    }
    
    private void startEvent(EventData event) {
        if (tasks.containsKey(event.getEventId())) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().warning("[DEBUG] Event" + event.getEventId() + " already has active task");
            }
            return;
        }
        
        event.setStatus("running");
        
        // Each run lowers remaining by one; if remaining is 90, the 90th run brings it to 0, fires
        // executeEvent, resets remaining to Time and counts one completion.
        BukkitTask task = SchedulerUtil.runTimer(plugin, () -> {
            event.setRemaining(event.getRemaining() - 1);
            
            if (event.getRemaining() <= 0) {
                executeEvent(event);
                event.setRemaining(event.getTime());
                event.setCompletionCount(event.getCompletionCount() + 1);
            }
        }, 20L, 20L);
        
        tasks.put(event.getEventId(), task);
    }
    
    private void executeEvent(EventData event) {
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Executing Event" + event.getEventId() + "...");
        }
        
        int playerCount = Bukkit.getOnlinePlayers().size();
        // Participation grows by the number of players online at execution, so three players
        // online add 3.
        event.setParticipationCount(event.getParticipationCount() + playerCount);
        
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Every command runs once per player as the console with %player% and %event%
            // replaced, so 3 players and 2 commands give 6 dispatches.
            for (String command : event.getCommands()) {
                String parsed = command.replace("%player%", player.getName())
                        .replace("%event%", String.valueOf(event.getEventId()));
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsed);
            }
            
            if (plugin.getPlayerStatsManager() != null) {
                plugin.getPlayerStatsManager().incrementEventsParticipated(player.getUniqueId(), player.getName());
            }
        }
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Event" + event.getEventId() + " executed for " + playerCount + " players");
        }
    }
    
    public void shutdown() {
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Shutting down EventManager...");
        }
        
        int cancelledCount = 0;
        for (Map.Entry<Integer, BukkitTask> entry : tasks.entrySet()) {
            entry.getValue().cancel();
            cancelledCount++;
        }
        // Clearing the map lets a later start or resumeEvent schedule fresh timers, since
        // startEvent skips any id still present.
        tasks.clear();
        
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Cancelled " + cancelledCount + " event tasks");
        }
    }
    
    public EventData getEvent(int eventId) {
        return (eventId >= 1 && eventId <= MAX_EVENTS) ? events[eventId] : null;
    }
    
    public EventData[] getAllEvents() {
        // Returns the internal array itself, indexed by event id with slot 0 unused, so writes to
        // it change this manager's events.
        return events;
    }
    
    public long getEnabledCount() {
        long count = 0;
        for (int i = 1; i <= MAX_EVENTS; i++) {
            if (events[i] != null && events[i].isEnabled()) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Runs an enabled event immediately whether or not its timer is active and restarts its
     * countdown from Time; unlike the timer path it does not add to the completion count.
     */
    public void executeNow(int eventId) {
        EventData event = getEvent(eventId);
        if (event != null && event.isEnabled()) {
            executeEvent(event);
            event.setRemaining(event.getTime());
        }
    }
    
    /**
     * Acts only when a timer exists; remaining stays on the EventData, so a later resumeEvent
     * continues the countdown from where it stopped.
     */
    public void pauseEvent(int eventId) {
        BukkitTask task = tasks.get(eventId);
        if (task != null) {
            task.cancel();
            tasks.remove(eventId);
            EventData event = getEvent(eventId);
            if (event != null) {
                event.setStatus("paused");
            }
        }
    }
    
    /**
     * If the event already has a timer, startEvent returns early and only the status assignment
     * here takes effect.
     */
    public void resumeEvent(int eventId) {
        EventData event = getEvent(eventId);
        if (event != null && event.isEnabled()) {
            event.setStatus("running");
            startEvent(event);
        }
    }
}
