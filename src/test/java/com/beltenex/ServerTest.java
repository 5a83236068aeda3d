/*
 * Base for the plug-in tests: each test gets a fresh server in a JUnit temp folder and loads the
 * plug-in through it. Time passes only through seconds or until, which tick the server by hand.
 * Logger records and printed output collect in log and output, count checks dispatched command
 * lines, and restart and edit reuse the same folder.
 */
package com.beltenex;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Runs BelteNex on the stand-in server in a fresh folder, driven by console lines as a server owner
 * would, with the ticks counted by the test.
 */
abstract class ServerTest {
    @TempDir
    File root;
    StandInServer server;
    Console console;
    BelteNex plugin;
    /**
     * Messages of the BelteNex logger; the handler adds under the list's lock because records may
     * come from other threads.
     */
    final List<String> log = new ArrayList<>();
    /**
     * Everything the server prints, such as the [to CONSOLE] lines of messages sent to the
     * console.
     */
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Logger pluginLogger = Logger.getLogger("BelteNex");
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            synchronized (log) {
                log.add(record.getMessage());
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void start() throws Exception {
        // The handler goes on before load so the enable messages are caught; parent handlers are
        // cut so those messages are not printed as well.
        pluginLogger.addHandler(logHandler);
        pluginLogger.setUseParentHandlers(false);
        server = new StandInServer(root, new PrintStream(output, true, StandardCharsets.UTF_8));
        console = new Console(server);
        plugin = (BelteNex) server.load();
    }

    @AfterEach
    void stop() {
        server.shutdown();
        // Removed so that a later start does not add the same handler twice and record each
        // message twice.
        pluginLogger.removeHandler(logHandler);
    }

    /**
     * The same root folder is kept, so the plug-in's files carry over; log and output are not
     * cleared.
     */
    void restart() throws Exception {
        stop();
        start();
    }

    void run(String... lines) {
        for (String line : lines) {
            console.execute(line);
        }
    }

    void seconds(int seconds) {
        // 20 ticks make one second.
        server.tick(seconds * 20);
    }

    /** Ticks until the condition holds, for work that the plug-in hands to other threads. */
    void until(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds of wall-clock time, not of ticks; each pass ticks once and
        // sleeps 5 ms so other threads can finish.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out; output:\n" + output());
            }
            server.tick();
            Thread.sleep(5);
        }
    }

    StandInPlayer player(String name) {
        return server.getPlayer(name);
    }

    String papi(String name, String text) {
        return PlaceholderAPI.setPlaceholders(player(name), text);
    }

    String output() {
        return output.toString(StandardCharsets.UTF_8);
    }

    long count(String dispatched) {
        // Counts exact matches among the command lines dispatched on the current server.
        return server.getDispatched().stream().filter(dispatched::equals).count();
    }

    File file(String name) {
        return new File(root, "plugins/BelteNex/" + name);
    }

    /** Sets path/value pairs in one of the plug-in's YAML files, then reloads as an owner would. */
    void edit(String name, Object... pathsAndValues) throws IOException {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file(name));
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            yaml.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        yaml.save(file(name));
        run("vn reload");
    }
}
