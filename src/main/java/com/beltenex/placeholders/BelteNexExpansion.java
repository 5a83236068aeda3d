/*
 * Answers PlaceholderAPI requests under the "vn" identifier by sending the text after the prefix
 * to one handler per family, picked by its leading token: event countdowns, named timers, the
 * KeyAll cycle, per-player AFK progress, player statistics, leaderboards and a shard balance. Each
 * handler splits the parameter string on its separator and looks up the matching manager through
 * the plugin on every call. It then turns the value into a string, with TimeUtil formatting second
 * counts. Unknown or unparseable requests give "invalid", an absent player or record mostly gives
 * "N/A", and config debug mode logs requests and results.
 */
package com.beltenex.placeholders;

import com.beltenex.BelteNex;
import com.beltenex.data.EventData;
import com.beltenex.data.PlayerAFKData;
import com.beltenex.data.PlayerStatsData;
import com.beltenex.data.TimerData;
import com.beltenex.managers.EventManager;
import com.beltenex.utils.TimeUtil;

import java.util.List;
import java.util.function.IntToLongFunction;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * BelteNex PlaceholderAPI Expansion
 * Provides all placeholders
 */
public class BelteNexExpansion extends PlaceholderExpansion {

    /**
     * Source of the config, logger and every manager the handlers query; managers are fetched per
     * request, and most handlers null-check the manager before use.
     */
    private final BelteNex plugin;

    public BelteNexExpansion(BelteNex plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        // PlaceholderAPI strips this prefix, so %vn_event-3% arrives at onPlaceholderRequest with
        // params "event-3".
        return "vn";
    }

    @Override
    public @NotNull String getAuthor() {
        return "Alex Morgan";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.0.0";
    }

    @Override
    public boolean persist() {
        // Returning true asks PlaceholderAPI to keep this expansion registered when PlaceholderAPI
        // itself reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        // Logs the placeholder as it would be written, naming "console" when no player is
        // supplied.
        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Placeholder request: %vn_" + params + "% from " + (player != null ? player.getName() : "console"));
        }

        // Event placeholders (event-1 to event-250)
        if (params.startsWith("event-")) {
            return handleEventPlaceholder(params);
        }

        // Timer placeholders (timer_name_type)
        if (params.startsWith("timer_")) {
            return handleTimerPlaceholder(params);
        }

        // KeyAll placeholders (keyall_*)
        if (params.startsWith("keyall_")) {
            return handleKeyAllPlaceholder(params);
        }

        // AFK placeholders (afk_*) - for current player
        if (params.startsWith("afk_")) {
            return handleAFKPlaceholder(player, params);
        }

        // Player stats (player_*)
        if (params.startsWith("player_")) {
            return handlePlayerStatsPlaceholder(player, params);
        }

        // Leaderboard (top_*)
        if (params.startsWith("top_")) {
            return handleTopPlaceholder(params);
        }

        // Shards shortcut
        if (params.equals("shards")) {
            // Without a player there is no balance to read, so zero is shown; join() blocks until
            // the balance lookup completes and returns its value.
            if (player == null) return "0";
            return String.valueOf(plugin.getShardManager().getBalance(player.getUniqueId()).join());
        }

        // Reached when no prefix matched; each prefix ends in its separator or is matched exactly,
        // so at most one branch above can apply.
        return "invalid";
    }

    /**
     * Handle event placeholders: event-1 to event-250
     */
    private String handleEventPlaceholder(String params) {
        // Format: event-<number>
        String[] parts = params.split("-");
        // "event-12" splits to ["event", "12"]; an extra hyphen such as "event-1-2" gives three
        // parts, and "event-" gives one, so both are rejected.
        if (parts.length != 2) return "invalid";

        try {
            int eventId = Integer.parseInt(parts[1]);
            // IDs are 1-based, so 0 and anything above EventManager.MAX_EVENTS fail before the
            // manager is consulted.
            if (eventId < 1 || eventId > EventManager.MAX_EVENTS) return "invalid";

            // A missing manager or unknown event with an in-range ID shows as a zero countdown
            // rather than "invalid".
            if (plugin.getEventManager() == null) return "00:00:00";

            EventData event = plugin.getEventManager().getEvent(eventId);
            if (event == null) return "00:00:00";

            // If event is disabled, return "disabled"
            if (!event.isEnabled()) return "disabled";

            return TimeUtil.formatTime(event.getRemaining());

        } catch (NumberFormatException e) {
            return "invalid";
        }
    }

    /**
     * Handle timer placeholders: timer_<name>_<type>
     * Types: time, seconds, status, interval
     */
    private String handleTimerPlaceholder(String params) {
        // Format: timer_<name>_<type>
        String[] parts = params.split("_");
        // "timer_daily_time" gives name "daily" and type "time"; parts after the third are
        // ignored, so "timer_daily_time_x" reads the same.
        if (parts.length < 3) return "invalid";

        String timerName = parts[1];
        String type = parts[2];

        if (plugin.getTimerManager() == null) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().warning("[DEBUG] TimerManager is null!");
            }
            return "invalid";
        }

        TimerData timer = plugin.getTimerManager().getTimer(timerName);
        if (timer == null) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().warning("[DEBUG] Timer '" + timerName + "' not found");
            }
            return "invalid";
        }

        String result;
        // The type is matched ignoring case, while the timer name is passed to the manager exactly
        // as written.
        switch (type.toLowerCase()) {
            case "time":
                // The remaining value is narrowed to int for formatTime, whereas "seconds" prints
                // it unformatted.
                result = TimeUtil.formatTime((int) timer.getRemaining());
                break;
            case "seconds":
                result = String.valueOf(timer.getRemaining());
                break;
            case "status":
                result = timer.getStatus();
                break;
            case "interval":
                result = String.valueOf(timer.getInterval());
                break;
            default:
                result = "invalid";
                break;
        }

        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] Timer placeholder '" + timerName + "." + type + "' = " + result);
        }

        return result;
    }

    /**
     * Handle KeyAll placeholders
     */
    private String handleKeyAllPlaceholder(String params) {
        // Format: keyall_<type> or keyall_stage<N>_time
        String[] parts = params.split("_");
        // "keyall_" alone splits to a single part because split drops trailing empty strings, so
        // it is rejected here.
        if (parts.length < 2) return "invalid";

        String type = parts[1];

        if (plugin.getKeyAllManager() == null) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().warning("[DEBUG] KeyAllManager is null!");
            }
            return "invalid";
        }

        String result;
        switch (type.toLowerCase()) {
            case "timer":
                result = TimeUtil.formatTime((int) plugin.getKeyAllManager().getRemaining());
                break;
            case "stage":
                result = String.valueOf(plugin.getKeyAllManager().getCurrentStage());
                break;
            case "next":
                // keyall_next_stage prints the next stage number, and keyall_next_time formats the
                // value getStageInterval returns for that stage; a missing or other third token
                // gives "invalid".
                if (parts.length >= 3 && parts[2].equals("stage")) {
                    result = String.valueOf(plugin.getKeyAllManager().getNextStage());
                } else if (parts.length >= 3 && parts[2].equals("time")) {
                    int nextStage = plugin.getKeyAllManager().getNextStage();
                    long nextTime = plugin.getKeyAllManager().getStageInterval(nextStage);
                    result = TimeUtil.formatTime((int) nextTime);
                } else {
                    result = "invalid";
                }
                break;
            case "status":
                result = plugin.getKeyAllManager().getStatus();
                break;
            // Stage time placeholders for KeyAll
            default:
                // Types like "stage2" followed by "time" land here because the bare "stage" type
                // is taken by its own case above; the number itself is parsed in formatStageTime.
                if (type.startsWith("stage") && parts.length >= 3 && parts[2].equals("time")) {
                    result = formatStageTime(type, plugin.getKeyAllManager()::getStageInterval);
                } else {
                    result = "invalid";
                }
                break;
        }

        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] KeyAll placeholder '" + params + "' = " + result);
        }

        return result;
    }

    /**
     * The time of the stage numbered in a "stage<N>" type, or "invalid" when N is not a number.
     */
    private String formatStageTime(String type, IntToLongFunction stageTime) {
        try {
            // Removing "stage" from "stage3" leaves "3", which goes to the supplied lookup with
            // the result narrowed to int for formatting; "stageX" leaves "X", which fails to parse
            // and gives "invalid".
            int stage = Integer.parseInt(type.replace("stage", ""));
            return TimeUtil.formatTime((int) stageTime.applyAsLong(stage));
        } catch (NumberFormatException e) {
            return "invalid";
        }
    }

    /**
     * Handle AFK placeholders for current player
     */
    private String handleAFKPlaceholder(Player player, String params) {
        // Format: afk_<type> or afk_stage<N>_time
        String[] parts = params.split("_");
        // The format check runs before the player check, so "afk_" is "invalid" even from the
        // console, while well-formed requests without a player give "N/A".
        if (parts.length < 2) return "invalid";

        String type = parts[1];

        if (player == null) return "N/A";

        if (plugin.getAfkManager() == null) {
            if (plugin.getConfigManager().debug()) {
                plugin.getLogger().warning("[DEBUG] AFKManager is null!");
            }
            return "invalid";
        }

        PlayerAFKData data = plugin.getAfkManager().getPlayerData(player.getUniqueId());
        if (data == null) {
            // Allow stage time placeholders even if player hasn't joined AFK yet
            if (type.startsWith("stage") && parts.length >= 3 && parts[2].equals("time")) {
                // Stage durations come from the AFK manager rather than the player's record, so
                // this answer needs no player data.
                return formatStageTime(type, plugin.getAfkManager()::getStageTime);
            }
            return "N/A";
        }

        String result;
        switch (type.toLowerCase()) {
            case "timer":
                // Calculate actual remaining time in CURRENT stage
                int currentStage = data.getCurrentStage();
                int currentStageTime = plugin.getAfkManager().getStageTime(currentStage);
                // Example: a stage lasting 300 seconds with 120 already spent in the zone leaves
                // 180 seconds to format.
                int remaining = currentStageTime - data.getTimeInZone();
                result = TimeUtil.formatTime(remaining);
                break;
            case "stage":
                result = String.valueOf(data.getCurrentStage());
                break;
            case "next":
                if (parts.length >= 3 && parts[2].equals("stage")) {
                    result = String.valueOf(data.getNextStage());
                } else {
                    result = "invalid";
                }
                break;
            case "progress":
                // Calculate progress percentage
                int stageNum = data.getCurrentStage();
                int stageTime = plugin.getAfkManager().getStageTime(stageNum);
                // A stage time of zero or less yields 0 instead of dividing by zero; 120 of 300
                // seconds gives 40.0, printed as "40.0%", where "%%" emits the literal percent
                // sign.
                double progress = stageTime > 0 ? ((double) data.getTimeInZone() / stageTime * 100) : 0;
                result = String.format("%.1f%%", progress);
                break;
            // Stage time placeholders for AFK
            default:
                if (type.startsWith("stage") && parts.length >= 3 && parts[2].equals("time")) {
                    result = formatStageTime(type, plugin.getAfkManager()::getStageTime);
                } else {
                    result = "invalid";
                }
                break;
        }

        if (plugin.getConfigManager().debug()) {
            plugin.getLogger().info("[DEBUG] AFK placeholder '" + params + "' for " + player.getName() + " = " + result);
        }

        return result;
    }

    /**
     * Handle player stats placeholders
     */
    private String handlePlayerStatsPlaceholder(Player player, String params) {
        // A missing player or stats manager reports "N/A" before the parameters are even split.
        if (player == null) return "N/A";

        if (plugin.getPlayerStatsManager() == null) return "N/A";

        PlayerStatsData stats = plugin.getPlayerStatsManager().getStats(player.getUniqueId());

        // player_events_participated, player_events_won, player_total_rewards
        String[] parts = params.split("_");
        if (parts.length < 2) return "invalid";

        String type = parts[1];

        // Only events_participated, events_won and total_rewards answer; the first token is
        // matched ignoring case but the second must match exactly, and every other pair leaves the
        // switch and returns "invalid".
        switch (type.toLowerCase()) {
            case "events":
                if (parts.length >= 3 && parts[2].equals("participated")) {
                    return String.valueOf(stats.getEventsParticipated());
                } else if (parts.length >= 3 && parts[2].equals("won")) {
                    return String.valueOf(stats.getEventsWon());
                }
                break;
            case "total":
                if (parts.length >= 3 && parts[2].equals("rewards")) {
                    return String.valueOf(stats.getTotalRewards());
                }
                break;
        }

        return "invalid";
    }

    /**
     * Handle top player placeholders
     */
    private String handleTopPlaceholder(String params) {
        if (plugin.getPlayerStatsManager() == null) return "N/A";

        // top_wins_1, top_participation_1, top_rewards_1
        String[] parts = params.split("_");
        // "top_wins_3" splits to type "wins" and position 3; fewer than three parts cannot name
        // both.
        if (parts.length < 3) return "invalid";

        String type = parts[1];
        int position;

        try {
            position = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return "invalid";
        }

        // Positions are 1-based
        if (position < 1) return "invalid";

        List<PlayerStatsData> topPlayers;

        switch (type.toLowerCase()) {
            case "wins":
                // The requested position is handed to the ranking query, and the entry at index
                // position − 1 is read from what it returns.
                topPlayers = plugin.getPlayerStatsManager().getTopByEventsWon(position);
                break;
            case "participation":
                topPlayers = plugin.getPlayerStatsManager().getTopByParticipation(position);
                break;
            case "rewards":
                topPlayers = plugin.getPlayerStatsManager().getTopByRewards(position);
                break;
            default:
                return "invalid";
        }

        // A shorter list, say two entries when rank 3 is asked for, gives "N/A" instead of an
        // index error.
        if (topPlayers.size() >= position) {
            return topPlayers.get(position - 1).getName();
        }

        return "N/A";
    }
}
