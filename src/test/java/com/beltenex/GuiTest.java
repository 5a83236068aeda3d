/*
 * Drives the plug-in's chest GUIs by clicking slots of a player's open inventory: paging through
 * the event list, a plain click that reports an event's state, a shift-click preview and its way
 * back, closing, and the participation leaderboard.
 */
package com.beltenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

import standin.StandInInventory;

class GuiTest extends ServerTest {

    /**
     * Titles and item names carry colour codes, so both helpers strip them before comparing.
     */
    private String title() {
        return ChatColor.stripColor(((StandInInventory) player("Alex").getOpenInventory()).getTitle());
    }

    private String name(int slot) {
        return ChatColor.stripColor(player("Alex").getOpenInventory().getItem(slot).getItemMeta().getDisplayName());
    }

    @Test
    void eventListPagesPreviewAndClose() {
        run("join Alex", "as Alex vn events");
        // Page 1 shows events 1 to 45 in slots 0 to 44; slot 48, the previous-page button, stays
        // empty on the first page.
        assertEquals("Events - Page 1", title());
        assertEquals("Event1", name(0));
        assertEquals("Event45", name(44));
        assertEquals("Next Page", name(50));
        assertEquals("Close", name(49));
        assertNull(player("Alex").getOpenInventory().getItem(48));

        run("click Alex 50");
        assertEquals("Events - Page 2", title());
        assertEquals("Event46", name(0));
        assertEquals("Previous Page", name(48));

        // On page 2, slot 3 holds event 45 + 3 + 1 = 49.
        run("click Alex 3");
        assertTrue(player("Alex").getMessages().contains("[BelteNex] Event49 - Disabled"));
        // A click takes nothing out of the GUI.
        assertEquals("Event49", name(3));
        assertNull(player("Alex").getInventory().getItem(0));

        run("click Alex 3 shift");
        assertEquals("Event49 Preview", title());
        // Slot 18 of the preview leads back to the list page it came from.
        run("click Alex 18");
        assertEquals("Events - Page 2", title());
        run("click Alex 49");
        assertNull(player("Alex").getOpenInventory());
    }

    @Test
    void leaderboardRanksByParticipation() throws Exception {
        edit("events.yml", "Events.Event1.Enable", true, "Events.Event1.Time", 1);
        run("join Bob");
        // Bob is online a second longer than Alex while Event1 runs every second, so he takes part
        // in more runs and ranks first.
        seconds(1);
        run("join Alex");
        seconds(2);
        run("as Alex vn leaderboard participation");
        assertEquals("Leaderboard - Participation", title());
        assertEquals("#1 - Bob", name(10));
        assertEquals("#2 - Alex", name(11));
    }
}
