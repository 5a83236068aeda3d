/*
 * Runs the timed features against the hand-ticked server: an event's commands per online player
 * with pause, resume and run-now, the four KeyAll stages with skip, pause and now, the command
 * timers and the FREE limit on them, and stats kept across reload and restart.
 */
package com.beltenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltenex.data.EventData;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Events, KeyAll and the command timers, counted in seconds of server ticks. */
class SchedulesTest extends ServerTest {

    @Test
    void eventRunsForEachPlayerAndCanBePausedResumedAndRunNow() throws Exception {
        // Event1 runs every 3 seconds; %player% and %event% are filled in for each online player.
        edit("events.yml", "Events.Event1.Enable", true, "Events.Event1.Time", 3,
            "Events.Event1.Commands", List.of("give %player% diamond %event%"));
        run("join Alex", "join Bob");
        seconds(3);
        assertEquals(1, count("give Alex diamond 1"));
        assertEquals(1, count("give Bob diamond 1"));
        EventData event = plugin.getEventManager().getEvent(1);
        // Participation counts once per player per run, and completion once per run.
        assertEquals(2, event.getParticipationCount());
        assertEquals(1, event.getCompletionCount());
        assertEquals(1, plugin.getPlayerStatsManager().getStats(player("Bob").getUniqueId()).getEventsParticipated());

        seconds(1);
        // One of the 3 seconds has passed, so the countdown holds at 2 through the whole pause.
        run("vn event pause 1");
        seconds(10);
        assertEquals("00:00:02", papi("Alex", "%vn_event-1%"));
        assertEquals(1, count("give Alex diamond 1"));
        run("vn event resume 1");
        seconds(2);
        assertEquals(2, count("give Alex diamond 1"));
        // Running now fires at once and restarts the countdown from the full 3 seconds.
        run("vn event now 1");
        assertEquals(3, count("give Alex diamond 1"));
        assertEquals("00:00:03", papi("Alex", "%vn_event-1%"));
    }

    @Test
    void keyAllCyclesThroughItsFourStages() throws Exception {
        edit("config.yml", "keyall.stages.1.interval", 2, "keyall.stages.2.interval", 2,
            "keyall.stages.3.interval", 2, "keyall.stages.4.interval", 2);
        run("join Alex");
        seconds(2);
        assertEquals(1, count("crate key give Alex common 1"));
        assertEquals(2, plugin.getKeyAllManager().getCurrentStage());
        // Each stage's reward counts toward the player's KeyAll rewards on the leaderboard.
        assertEquals(1, plugin.getPlayerStatsManager().getStats(player("Alex").getUniqueId()).getKeyAllRewards());

        // Skipping moves from stage 2 to stage 3 without giving stage 2's rare key.
        run("vn keyall skip");
        assertEquals(0, count("crate key give Alex rare 1"));
        assertEquals(3, plugin.getKeyAllManager().getCurrentStage());
        seconds(1);
        run("vn keyall pause");
        seconds(5);
        // One second of stage 3's two had passed before the pause, so 1 remains through the 5
        // paused seconds.
        assertEquals(1, plugin.getKeyAllManager().getRemaining());
        run("vn keyall resume");
        seconds(1);
        assertEquals(1, count("crate key give Alex epic 1"));
        run("vn keyall now");
        assertEquals(1, count("crate key give Alex legendary 1"));
        // Now gives stage 4's legendary key and wraps back to stage 1.
        assertEquals(1, plugin.getKeyAllManager().getCurrentStage());
        // Common, epic and legendary make 3; the skipped rare key adds nothing.
        assertEquals(3, plugin.getPlayerStatsManager().getStats(player("Alex").getUniqueId()).getKeyAllRewards());
    }

    @Test
    void timersRunByModeAndTheFreeEditionLoadsTwo() throws Exception {
        // A third timer is added, but only two load in the FREE edition.
        edit("config.yml", "timers.announce.interval", 2, "timers.daily-money.interval", 3,
            "timers.third.interval", 1, "timers.third.commands", List.of("say third"));
        assertTrue(log.contains("FREE edition limited to 2 timers. Skipping: third"));
        run("join Alex", "join Bob");
        seconds(6);
        // In 6 seconds the 2-second announce runs 3 times as one console line, while the 3-second
        // money timer runs twice for each player.
        assertEquals(3, count("say Vote for the server with /vote!"));
        assertEquals(2, count("eco give Alex 100"));
        assertEquals(2, count("eco give Bob 100"));
        assertEquals(0, count("say third"));
    }

    @Test
    void reloadAppliesEditsAndKeepsStats() throws Exception {
        edit("events.yml", "Events.Event1.Enable", true, "Events.Event1.Time", 1);
        run("join Alex");
        seconds(1);
        // Reload applies the new message and interval at once: stage 1 restarts with 7 seconds,
        // while participation earned before the reload remains.
        edit("config.yml", "messages.reloaded", "&aFresh!", "keyall.stages.1.interval", 7);
        assertTrue(output().contains("[to CONSOLE] [BelteNex] Fresh!"));
        assertEquals(7, plugin.getKeyAllManager().getRemaining());
        assertEquals(1, plugin.getPlayerStatsManager().getStats(player("Alex").getUniqueId()).getEventsParticipated());
    }

    @Test
    void statsAreSavedOnStopAndReadAtStart() throws Exception {
        edit("events.yml", "Events.Event2.Enable", true, "Events.Event2.Time", 1);
        run("join Alex");
        // Event2 runs every second, so two seconds give Alex 2 participations.
        seconds(2);
        long updated = plugin.getPlayerStatsManager().getStats(player("Alex").getUniqueId()).getLastUpdated();
        // The file read next holds what the stop wrote before the new start.
        restart();
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(file("playerstats.yml"));
        String uuid = saved.getConfigurationSection("players").getKeys(false).iterator().next();
        assertEquals("Alex", saved.getString("players." + uuid + ".name"));
        assertEquals(2, saved.getInt("players." + uuid + ".eventsParticipated"));
        // The record keeps the time it was last updated, not the time it was saved.
        assertEquals(updated, saved.getLong("players." + uuid + ".lastUpdated", 0));
        run("join Alex");
        assertEquals("2", papi("Alex", "%vn_player_events_participated%"));
    }
}
