/*
 * Checks that /vn refuses or explains instead of acting: a non-op is denied admin commands, the
 * console cannot open a GUI, and an op gets number, range and usage replies, plus the help list
 * when no subcommand is given.
 */
package com.beltenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    @Test
    void vnRefusesAndExplainsInsteadOfFailing() {
        run("join Bob", "as Bob vn reload", "as Bob vn keyall skip", "as Bob vn wand", "vn events",
            "join Alex", "op Alex", "as Alex vn events two", "as Alex vn event now 251", "as Alex vn event now x",
            "as Alex vn event pause", "as Alex vn");
        // One refusal for each of Bob's three commands; the unchanged KeyAll stage and the empty
        // slot 0 show that skip and wand did nothing.
        assertEquals(3, player("Bob").getMessages().stream().filter(m -> m.contains("You do not have permission")).count());
        assertEquals(1, plugin.getKeyAllManager().getCurrentStage());
        assertNull(player("Bob").getInventory().getItem(0));
        assertTrue(output().contains("[to CONSOLE] [BelteNex] Only a player can do that."));
        assertTrue(player("Alex").getMessages().containsAll(java.util.List.of("[BelteNex] two is not a number.",
            "[BelteNex] Event ids go from 1 to 250.", "[BelteNex] x is not a number.",
            "[BelteNex] Usage: /vn event <now|pause|resume> <id>", "/vn keyall <now|skip|pause|resume> - control KeyAll")));
        assertNull(player("Alex").getOpenInventory());
    }
}
