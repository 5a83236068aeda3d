/*
 * Tests the shard commands pay, give, take, set and balance, whose writes finish on other threads,
 * so each check waits with until. Also covers the transaction record, persistence across a
 * restart, many concurrent gives, and the messages for bad input.
 */
package com.beltenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class ShardsTest extends ServerTest {

    private long balance(String name) {
        // join blocks until the asynchronous lookup yields the balance.
        return plugin.getShardManager().getBalance(player(name).getUniqueId()).join();
    }

    private boolean told(String name, String message) {
        return player(name).getMessages().contains("[BelteNex] " + message);
    }

    @Test
    void payMovesShardsAndFailsWithoutChangingBalances() throws Exception {
        run("join Alex", "join Bob", "shards give Alex 100");
        until(() -> balance("Alex") == 100);
        run("as Alex shards pay Bob 30");
        until(() -> told("Bob", "You received 30 shards from Alex."));
        assertTrue(told("Alex", "You paid 30 shards to Bob."));
        assertEquals(70, balance("Alex"));
        assertEquals(30, balance("Bob"));
        // The transfer is recorded with Alex as sender and 30 as the amount.
        try (Connection conn = plugin.getDatabaseManager().getConnection(); Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT sender_uuid, amount FROM shard_transactions WHERE type = 'TRANSFER'")) {
            assertTrue(rs.next());
            assertEquals(player("Alex").getUniqueId().toString(), rs.getString(1));
            assertEquals(30, rs.getLong(2));
        }

        // 500 is more than Bob has, and 0 is refused as well; both get a cannot-pay message and
        // neither balance moves.
        run("as Bob shards pay Alex 500", "as Bob shards pay Alex 0");
        until(() -> player("Bob").getMessages().stream().filter(m -> m.contains("You cannot pay")).count() == 2);
        assertEquals(70, balance("Alex"));
        assertEquals(30, balance("Bob"));
    }

    @Test
    void takeStopsAtZeroSetAndBalanceSurviveARestart() throws Exception {
        run("join Bob", "shards give Bob 30");
        until(() -> balance("Bob") == 30);
        // Taking 50 from 30 stops at 0 instead of going negative.
        run("shards take Bob 50");
        until(() -> balance("Bob") == 0);
        run("shards set Bob 12");
        until(() -> balance("Bob") == 12);
        run("as Bob shards");
        until(() -> told("Bob", "Bob has 12 shards."));
        // The balance is kept in the database and read again after the restart.
        restart();
        run("join Bob");
        assertEquals("12", papi("Bob", "%vn_shards%"));
    }

    @Test
    void writersOnManyThreadsAllLand() throws Exception {
        run("join Alex");
        // 40 gives of 5 reach 200 only if no concurrent write is lost; the log must also show no
        // failed write.
        for (int i = 0; i < 40; i++) {
            run("shards give Alex 5");
        }
        until(() -> balance("Alex") == 200);
        assertFalse(log.stream().anyMatch(m -> m.startsWith("Database write failed")));
    }

    @Test
    void badInputGetsAMessage() {
        // Covers an offline target, a non-number amount, missing arguments, a give without
        // permission, and a console balance query for an offline player.
        run("join Alex", "join Bob", "as Bob shards pay Nobody 5", "as Bob shards pay Alex lots",
            "as Bob shards pay", "as Bob shards give Bob 5", "shards balance Nobody");
        assertTrue(told("Bob", "Player Nobody is not online."));
        assertTrue(told("Bob", "lots is not a number."));
        assertTrue(player("Bob").getMessages().stream().anyMatch(m -> m.startsWith("[BelteNex] Usage: /shards")));
        assertTrue(told("Bob", "You do not have permission to do that."));
        assertTrue(output().contains("[to CONSOLE] [BelteNex] Player Nobody is not online."));
    }
}
