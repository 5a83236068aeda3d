package com.beltenex.managers;

import com.beltenex.BelteNex;
import com.beltenex.utils.SchedulerUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteDataSource;

/**
 * The SQLite database in the plugin data folder. Each caller gets a connection of its own and
 * closes it; a writer that finds the database busy waits for it instead of failing.
 */
public class DatabaseManager {
    private final BelteNex plugin;
    private SQLiteDataSource dataSource;
    /**
     * Held open from initialize to close, so the database stays open between the short-lived
     * connections.
     */
    private Connection connection;

    public DatabaseManager(BelteNex plugin) {
        this.plugin = plugin;
    }

    public void initialize() {
        SQLiteConfig config = new SQLiteConfig();
        // A connection that finds the database locked waits up to 10000 ms before failing.
        config.setBusyTimeout(10000);
        // WAL lets readers go on while one writer writes.
        config.setJournalMode(SQLiteConfig.JournalMode.WAL);
        // IMMEDIATE takes the write lock when a transaction begins, so competing writers wait on
        // the busy timeout.
        config.setTransactionMode(SQLiteConfig.TransactionMode.IMMEDIATE);
        dataSource = new SQLiteDataSource(config);
        dataSource.setUrl("jdbc:sqlite:" + new File(plugin.getDataFolder(), "database.db").getAbsolutePath());

        try {
            connection = getConnection();
            try (Statement stmt = connection.createStatement()) {
                stmt.executeUpdate("CREATE TABLE IF NOT EXISTS shards (uuid TEXT PRIMARY KEY, name TEXT, "
                    + "balance INTEGER NOT NULL DEFAULT 0, last_updated INTEGER)");
                stmt.executeUpdate("CREATE TABLE IF NOT EXISTS shard_transactions (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "sender_uuid TEXT, receiver_uuid TEXT, amount INTEGER, type TEXT, timestamp INTEGER)");
            }
        } catch (SQLException e) {
            // The data source is already set, so later calls still try to connect after this
            // failure.
            plugin.getLogger().severe("Could not open the database: " + e.getMessage());
        }
    }

    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    /**
     * Runs the statement off the main thread with params bound in order.
     */
    public void executeAsync(String sql, Object... params) {
        // Failures are only logged; the caller gets no result.
        SchedulerUtil.runAsync(plugin, () -> {
            try (Connection conn = getConnection();
                 PreparedStatement stmt = conn.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    // JDBC parameters start at 1.
                    stmt.setObject(i + 1, params[i]);
                }
                stmt.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().severe("Database write failed: " + e.getMessage());
            }
        });
    }

    /**
     * Only the held connection is closed here; the others are closed by their callers.
     */
    public void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not close the database: " + e.getMessage());
        }
    }
}
