/*
 * Resolves the vn placeholders through PlaceholderAPI.setPlaceholders for event countdowns,
 * command timers, KeyAll state and player stats.
 */
package com.beltenex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlaceholdersTest extends ServerTest {

    @Test
    void placeholdersAnswerForEventsTimersKeyAllAndStats() throws Exception {
        edit("events.yml", "Events.Event1.Enable", true, "Events.Event1.Time", 3725);
        run("join Alex");
        // 3725 seconds is 1 h 2 min 5 s, so 01:02:05; Event2 is off, and ids 0 and 251 fall
        // outside 1 to 250.
        assertEquals("01:02:05 disabled invalid invalid",
            papi("Alex", "%vn_event-1% %vn_event-2% %vn_event-0% %vn_event-251%"));
        assertEquals("00:10:00 600 running 600",
            papi("Alex", "%vn_timer_announce_time% %vn_timer_announce_seconds% %vn_timer_announce_status% %vn_timer_announce_interval%"));
        assertEquals("00:15:00 1 2 running 00:15:00 invalid",
            papi("Alex", "%vn_keyall_timer% %vn_keyall_stage% %vn_keyall_next_stage% %vn_keyall_status% %vn_keyall_stage2_time%"
                + " %vn_keyall_stageX_time%"));
        run("vn event now 1");
        // One run of Event1 gives Alex one participation and rank 1; rank 2 has nobody and reads
        // N/A.
        assertEquals("1 Alex N/A", papi("Alex", "%vn_player_events_participated% %vn_top_participation_1% %vn_top_participation_2%"));
    }
}
