/*
 * Bukkit plugin entry point that builds every manager, starts the scheduled ones, wires up
 * commands, listeners and an optional PlaceholderAPI expansion, and tears them all down again.
 * onEnable loads config first, then the database, then the other managers, and starts them only
 * once all exist. Managers receive this plugin and reach one another through the Lombok getters.
 * reload rebuilds only the timer, key-all, AFK, event and stats managers and keeps the config,
 * database, shard, boss bar and GUI managers.
 */
package com.beltenex;

import com.beltenex.commands.ShardsCommand;
import com.beltenex.commands.BelteNexCommand;
import com.beltenex.inventory.gui.GUIListener;
import com.beltenex.inventory.gui.GUIManager;
import com.beltenex.listeners.PlayerListener;
import com.beltenex.listeners.WandListener;
import com.beltenex.managers.AFKManager;
import com.beltenex.managers.BossBarManager;
import com.beltenex.managers.ConfigManager;
import com.beltenex.managers.DatabaseManager;
import com.beltenex.managers.EventManager;
import com.beltenex.managers.KeyAllManager;
import com.beltenex.managers.PlayerStatsManager;
import com.beltenex.managers.ShardManager;
import com.beltenex.managers.TimerManager;
import com.beltenex.placeholders.BelteNexExpansion;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

@Getter
public class BelteNex extends JavaPlugin {

    /**
     * The static Lombok getter gives getInstance(). It is assigned first in onEnable, so it is
     * null before enable.
     */
    @Getter
    private static BelteNex instance;

    /**
     * The class-level Lombok getter exposes each of these fields, and they stay null until
     * onEnable assigns them.
     */
    private ConfigManager configManager;
    private DatabaseManager databaseManager;
    private ShardManager shardManager;
    private TimerManager timerManager;
    private KeyAllManager keyAllManager;
    private AFKManager afkManager;
    private BossBarManager bossBarManager;
    private EventManager eventManager;
    private PlayerStatsManager playerStatsManager;
    private GUIManager guiManager;
    private BelteNexExpansion placeholderExpansion;

    @Override
    public void onEnable() {
        instance = this;

        // Config is read before the database and managers are constructed, so every constructor
        // below runs with settings already loaded.
        configManager = new ConfigManager(this);
        configManager.loadConfigs();

        databaseManager = new DatabaseManager(this);
        databaseManager.initialize();

        shardManager = new ShardManager(this);
        bossBarManager = new BossBarManager(this);
        timerManager = new TimerManager(this);
        keyAllManager = new KeyAllManager(this);
        afkManager = new AFKManager(this);
        eventManager = new EventManager(this);
        playerStatsManager = new PlayerStatsManager(this);
        guiManager = new GUIManager();

        timerManager.start();
        keyAllManager.start();
        afkManager.start();
        eventManager.start();

        // Both command names must be declared in plugin.yml, since getCommand returns null for
        // unknown names and setExecutor would then throw.
        getCommand("vn").setExecutor(new BelteNexCommand(this));

        getCommand("shards").setExecutor(new ShardsCommand(this));

        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
        Bukkit.getPluginManager().registerEvents(new WandListener(this), this);
        // GUIListener gets the GUI manager object directly. reload never replaces guiManager, so
        // that reference stays current.
        Bukkit.getPluginManager().registerEvents(new GUIListener(guiManager), this);

        // The expansion is created only when PlaceholderAPI is loaded, so otherwise
        // placeholderExpansion stays null and the disable and reload paths skip it.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            placeholderExpansion = new BelteNexExpansion(this);
            placeholderExpansion.register();
            getLogger().info("PlaceholderAPI integration enabled!");
            getLogger().info("Registered 250 event placeholders: %vn_event-1% to %vn_event-250%");
        }

        getLogger().info("BelteNex enabled successfully!");
        getLogger().info("Edition: " + configManager.getEdition());
        // Prints the enabled count against a fixed total of 250, which is not read from the event
        // manager.
        getLogger().info("Active Events: " + eventManager.getEnabledCount() + "/250");
        if (configManager.debug()) {
            getLogger().info("[DEBUG] Debug mode is ENABLED");
        }
    }

    @Override
    public void onDisable() {
        // Each field is null-checked so disabling still works when onEnable stopped before
        // creating that manager.
        if (timerManager != null) {
            timerManager.shutdown();
        }
        if (keyAllManager != null) {
            keyAllManager.shutdown();
        }
        if (afkManager != null) {
            afkManager.shutdown();
        }
        if (eventManager != null) {
            eventManager.shutdown();
        }
        if (playerStatsManager != null) {
            playerStatsManager.shutdown();
        }
        if (bossBarManager != null) {
            bossBarManager.shutdown();
        }
        if (placeholderExpansion != null) {
            placeholderExpansion.unregister();
        }
        // The database is closed last, after every other manager has been shut down, so keep any
        // new shutdown calls above this.
        if (databaseManager != null) {
            databaseManager.close();
        }
        getLogger().info("BelteNex disabled successfully!");
    }

    public void reload() {
        if (configManager.debug()) {
            getLogger().info("[DEBUG] ============================================");
            getLogger().info("[DEBUG] RELOAD STARTED");
            getLogger().info("[DEBUG] ============================================");
        }
        
        // Shutdown all managers
        if (timerManager != null) timerManager.shutdown();
        if (keyAllManager != null) keyAllManager.shutdown();
        if (afkManager != null) afkManager.shutdown();
        if (eventManager != null) eventManager.shutdown();
        // Boss bars are only removed here, and the same BossBarManager instance is kept because it
        // is not recreated below.
        if (bossBarManager != null) bossBarManager.removeAllBossBars();
        // Stats are saved rather than shut down, because this stats manager is replaced further
        // down.
        if (playerStatsManager != null) playerStatsManager.saveStats();
        if (configManager.debug()) getLogger().info("[DEBUG] All managers shut down");

        // Config is reread after the old managers stop and before the new ones are built, so the
        // new instances see the fresh values.
        configManager.loadConfigs();
        if (configManager.debug()) getLogger().info("[DEBUG] Config reloaded from disk");
        
        // Unregister PlaceholderExpansion before re-registering
        if (placeholderExpansion != null) {
            // If PlaceholderAPI has since gone away, the field keeps this unregistered instance.
            placeholderExpansion.unregister();
            if (configManager.debug()) getLogger().info("[DEBUG] PlaceholderExpansion unregistered");
        }

        // Recreate and start managers
        timerManager = new TimerManager(this);
        keyAllManager = new KeyAllManager(this);
        afkManager = new AFKManager(this);
        eventManager = new EventManager(this);
        playerStatsManager = new PlayerStatsManager(this);
        if (configManager.debug()) getLogger().info("[DEBUG] New managers created");
        
        timerManager.start();
        keyAllManager.start();
        afkManager.start();
        eventManager.start();
        if (configManager.debug()) getLogger().info("[DEBUG] All managers started");

        // Re-register PlaceholderExpansion
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            placeholderExpansion = new BelteNexExpansion(this);
            placeholderExpansion.register();
            if (configManager.debug()) getLogger().info("[DEBUG] PlaceholderExpansion re-registered");
        }

        if (configManager.debug()) {
            getLogger().info("[DEBUG] Active Events: " + eventManager.getEnabledCount() + "/250");
            getLogger().info("[DEBUG] ============================================");
            getLogger().info("[DEBUG] RELOAD COMPLETE");
            getLogger().info("[DEBUG] ============================================");
        }
    }
}
