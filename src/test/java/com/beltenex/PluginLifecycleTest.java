/*
 * Checks that enabling writes the plug-in's five files, logs its start-up lines and registers the
 * vn expansion, and that disabling logs its line and unregisters the expansion.
 */
package com.beltenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import me.clip.placeholderapi.PlaceholderAPI;

import org.junit.jupiter.api.Test;

class PluginLifecycleTest extends ServerTest {

    @Test
    void enablesWithItsFilesAndDisables() throws Exception {
        for (String name : new String[] {"config.yml", "data.yml", "events.yml", "placeholders-info.yml", "playerstats.yml"}) {
            assertTrue(file(name).exists(), name);
        }
        // events.yml is written out with entries up to Event250, matching the 250 in the log line.
        assertTrue(Files.readString(file("events.yml").toPath()).contains("Event250:"));
        assertTrue(log.containsAll(java.util.List.of("BelteNex enabled successfully!", "Edition: FREE", "Active Events: 0/250")));
        assertTrue(PlaceholderAPI.isRegistered("vn"));
        run("join Alex");
        // The reference file lists the event placeholders in the form that resolves.
        assertTrue(Files.readString(file("placeholders-info.yml").toPath()).contains("%vn_event-1%"));
        assertEquals("disabled", papi("Alex", "%vn_event-1%"));

        stop();
        assertTrue(log.contains("BelteNex disabled successfully!"));
        assertFalse(PlaceholderAPI.isRegistered("vn"));
        // Starts again so that the @AfterEach stop has a running server to shut down.
        start();
    }
}
