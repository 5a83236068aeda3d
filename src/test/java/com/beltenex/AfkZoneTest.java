/*
 * Drives the AFK zone through a test server. Alex, an op, takes the wand and sets corners at
 * 0,60,0 and 10,70,10, the stage times become 3, 2, 2 and 2 seconds, and Bob joins as the player
 * under test. The tests check the corners saved in data.yml and the chat replies, the rewards,
 * boss bar and placeholders as seconds pass, and that leaving the zone, standing one block past a
 * corner, changing world or quitting drops a player's progress.
 */
package com.beltenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.boss.BossBar;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AfkZoneTest extends ServerTest {

    @BeforeEach
    void zone() throws Exception {
        // Alex is made op so /vn wand passes the vn.admin check.
        run("join Alex", "op Alex", "as Alex vn wand", "interact Alex left 0 60 0", "interact Alex right 10 70 10");
        edit("config.yml", "afk.stages.1.time", 3, "afk.stages.2.time", 2, "afk.stages.3.time", 2, "afk.stages.4.time", 2);
        run("join Bob");
    }

    private String afk(String placeholders) {
        return papi("Bob", placeholders);
    }

    @Test
    void wandSetsBothCornersIntoDataYml() throws Exception {
        assertTrue(player("Alex").getMessages().contains("[BelteNex] Corner 1 set at 0, 60, 0 in world."));
        assertTrue(player("Alex").getMessages().contains("[BelteNex] Corner 2 set at 10, 70, 10 in world."));
        String data = Files.readString(file("data.yml").toPath());
        assertTrue(data.contains("pos1:\n    world: world\n    x: 0\n    y: 60\n    z: 0"), data);
        assertTrue(data.contains("pos2:\n    world: world\n    x: 10\n    y: 70\n    z: 10"), data);
    }

    @Test
    void stagesRewardAndShowOnTheBossBar() {
        run("tp Bob world 5 65 5");
        seconds(3);
        assertEquals(1, count("eco give Bob 50"));
        // After three seconds stage 1 is done, so Bob is on stage 2 with its full 2 seconds left
        // and no progress.
        assertEquals("2 00:00:02 0.0% 3 invalid", afk("%vn_afk_stage% %vn_afk_timer% %vn_afk_progress% %vn_afk_next_stage% %vn_afk_stageX_time%"));
        // The stats manager is credited with stage 1's configured 3 seconds.
        assertEquals(3, plugin.getPlayerStatsManager().getStats(player("Bob").getUniqueId()).getAfkTimeEarned());
        seconds(1);
        BossBar bar = server.bossBarsOf(player("Bob")).get(0);
        assertEquals("AFK Stage 2 - 00:00:01 left", org.bukkit.ChatColor.stripColor(bar.getTitle()));
        // One of stage 2's two seconds has passed, so the progress is 1/2.
        assertEquals(0.5, bar.getProgress());
        assertEquals("50.0%", afk("%vn_afk_progress%"));

        // Seven more seconds; the assertions below expect stage 4 and the 500 reward to have run
        // twice.
        seconds(1 + 2 + 2 + 2);
        assertEquals("4", afk("%vn_afk_stage%"));
        assertEquals(2, count("eco give Bob 500"));
    }

    @Test
    void leavingTheZoneOrQuittingDropsTheProgress() {
        run("tp Bob world 5 65 5");
        seconds(1);
        run("tp Bob world 50 65 50");
        seconds(1);
        // One tick outside the zone is enough to remove Bob's boss bar.
        assertTrue(server.bossBarsOf(player("Bob")).isEmpty());
        assertEquals("N/A 00:00:02 invalid", afk("%vn_afk_stage% %vn_afk_stage2_time% %vn_afk_stage_time%"));

        // Both corners belong to the zone, a block past them or another world does not.
        run("tp Bob world 10 70 10", "tp Alex world 0 60 0");
        seconds(1);
        assertNotNull(plugin.getAfkManager().getPlayerData(player("Bob").getUniqueId()));
        assertNotNull(plugin.getAfkManager().getPlayerData(player("Alex").getUniqueId()));
        // x 11 is one block past the corner at 10, and the nether is not the corners' world.
        run("tp Bob world 11 70 10", "tp Alex nether 5 65 5");
        seconds(1);
        assertNull(plugin.getAfkManager().getPlayerData(player("Bob").getUniqueId()));
        assertNull(plugin.getAfkManager().getPlayerData(player("Alex").getUniqueId()));

        run("tp Bob world 5 65 5");
        seconds(1);
        var bob = player("Bob");
        run("quit Bob");
        assertNull(plugin.getAfkManager().getPlayerData(bob.getUniqueId()));
        assertTrue(server.bossBarsOf(bob).isEmpty());
    }
}
