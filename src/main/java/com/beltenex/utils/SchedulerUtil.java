/*
 * Wraps the Bukkit scheduler so callers pass the plugin and get back the BukkitTask handle, which
 * can be kept to cancel the task later.
 */
package com.beltenex.utils;

import com.beltenex.BelteNex;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

/**
 * Utility for Bukkit scheduler
 */
public class SchedulerUtil {

    /**
     * Run repeating task
     */
    public static BukkitTask runTimer(BelteNex plugin, Runnable runnable, long delay, long period) {
        // Delay and period are in server ticks; the runnable runs on the main server thread.
        return Bukkit.getScheduler().runTaskTimer(plugin, runnable, delay, period);
    }

    /**
     * Run async task
     */
    public static BukkitTask runAsync(BelteNex plugin, Runnable runnable) {
        // Runs off the main thread, so the runnable should avoid most Bukkit API calls.
        return Bukkit.getScheduler().runTaskAsynchronously(plugin, runnable);
    }

    /**
     * Run delayed task
     */
    public static BukkitTask runLater(BelteNex plugin, Runnable runnable, long delay) {
        // Runs once on the main thread after the given number of ticks.
        return Bukkit.getScheduler().runTaskLater(plugin, runnable, delay);
    }
}
