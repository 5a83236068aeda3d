/*
 * Reads and changes player shard balances stored in a SQL table named shards, and records
 * transfers in shard_transactions. Single-player writes are handed to the database manager's
 * executeAsync and their outcome is not awaited, while getBalance and hasBalance return futures
 * that run the query on CompletableFuture's default async pool. transferShards runs in a Bukkit
 * async task, moves the amount inside one transaction through moveBalance, logs the transfer, and
 * then schedules the success or failure callback back on the main server thread.
 */
package com.beltenex.managers;

import com.beltenex.BelteNex;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;

public class ShardManager {
    
    private final BelteNex plugin;
    
    public ShardManager(BelteNex plugin) {
        this.plugin = plugin;
    }
    
    public CompletableFuture<Long> getBalance(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection conn = plugin.getDatabaseManager().getConnection();
                 PreparedStatement stmt = conn.prepareStatement("SELECT balance FROM shards WHERE uuid = ?")) {
                
                stmt.setString(1, uuid.toString());
                ResultSet rs = stmt.executeQuery();
                
                // A missing row is reported as 0, and an SQL error is also reported as 0, so
                // callers cannot tell these cases apart.
                if (rs.next()) {
                    return rs.getLong("balance");
                }
                return 0L;
                
            } catch (SQLException e) {
                e.printStackTrace();
                return 0L;
            }
        });
    }
    
    public void setBalance(UUID uuid, String name, long amount) {
        String sql = "INSERT OR REPLACE INTO shards (uuid, name, balance, last_updated) VALUES (?, ?, ?, ?)";
        
        plugin.getDatabaseManager().executeAsync(sql,
            uuid.toString(), name, amount, System.currentTimeMillis());
    }
    
    public void addBalance(UUID uuid, String name, long amount) {
        // The subquery reads the current balance (0 when there is no row) and adds the amount, and
        // INSERT OR REPLACE writes the sum, replacing an existing row on a uniqueness conflict;
        // balance 40 plus amount 15 stores 55.
        String sql = "INSERT OR REPLACE INTO shards (uuid, name, balance, last_updated) VALUES (?, ?, "
            + "COALESCE((SELECT balance FROM shards WHERE uuid = ?), 0) + ?, ?)";
        
        plugin.getDatabaseManager().executeAsync(sql,
            uuid.toString(), name, uuid.toString(), amount, System.currentTimeMillis());
    }
    
    public void removeBalance(UUID uuid, String name, long amount) {
        String sql = "INSERT OR REPLACE INTO shards (uuid, name, balance, last_updated) VALUES (?, ?, "
            + "MAX(0, COALESCE((SELECT balance FROM shards WHERE uuid = ?), 0) - ?), ?)";
        
        plugin.getDatabaseManager().executeAsync(sql,
            uuid.toString(), name, uuid.toString(), amount, System.currentTimeMillis());
    }
    
    private boolean moveBalance(UUID from, String fromName, UUID to, String toName, long amount) {
        try (Connection conn = plugin.getDatabaseManager().getConnection()) {
            boolean autoCommit = conn.getAutoCommit();
            // With auto-commit off, the debit and credit form one unit, so a failure between them
            // cannot leave shards removed from one player but not added to the other.
            conn.setAutoCommit(false);
            try (PreparedStatement debit = conn.prepareStatement(
                     "UPDATE shards SET name = ?, balance = balance - ?, last_updated = ? WHERE uuid = ? AND balance >= ?");
                 PreparedStatement credit = conn.prepareStatement(
                     "INSERT OR REPLACE INTO shards (uuid, name, balance, last_updated) VALUES (?, ?, "
                     + "COALESCE((SELECT balance FROM shards WHERE uuid = ?), 0) + ?, ?)")) {
                long now = System.currentTimeMillis();
                debit.setString(1, fromName);
                debit.setLong(2, amount);
                debit.setLong(3, now);
                debit.setString(4, from.toString());
                debit.setLong(5, amount);
                if (debit.executeUpdate() == 0) {
                    conn.rollback();
                    return false;
                }
                credit.setString(1, to.toString());
                credit.setString(2, toName);
                credit.setString(3, to.toString());
                credit.setLong(4, amount);
                credit.setLong(5, now);
                credit.executeUpdate();
                conn.commit();
                return true;
            } catch (SQLException e) {
                conn.rollback();
                throw e;
            } finally {
                // The connection's earlier auto-commit mode is restored whether the transfer
                // committed, rolled back or threw.
                conn.setAutoCommit(autoCommit);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public CompletableFuture<Boolean> hasBalance(UUID uuid, long amount) {
        return getBalance(uuid).thenApply(balance -> balance >= amount);
    }
    
    public void logTransaction(UUID sender, UUID receiver, long amount, String type) {
        String sql = "INSERT INTO shard_transactions (sender_uuid, receiver_uuid, amount, type, timestamp) VALUES (?, ?, ?, ?, ?)";
        
        String senderStr = sender != null ? sender.toString() : null;
        String receiverStr = receiver != null ? receiver.toString() : null;
        
        plugin.getDatabaseManager().executeAsync(sql,
            senderStr, receiverStr, amount, type, System.currentTimeMillis());
    }
    
    public void transferShards(Player sender, Player receiver, long amount, Runnable onSuccess, Runnable onFail) {
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            // A zero or negative amount fails at once, without touching the database.
            if (amount <= 0 || !moveBalance(sender.getUniqueId(), sender.getName(),
                    receiver.getUniqueId(), receiver.getName(), amount)) {
                // Callbacks go through runTask so they run on the main server thread rather than
                // on this async worker.
                plugin.getServer().getScheduler().runTask(plugin, onFail);
                return;
            }
            
            logTransaction(sender.getUniqueId(), receiver.getUniqueId(), amount, "TRANSFER");
            
            plugin.getServer().getScheduler().runTask(plugin, onSuccess);
        });
    }
}
