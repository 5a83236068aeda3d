// The stand-in server's console: starts BelteNex on the stand-in server in stubs/ and reads one line a time from
// standard input, each run on the main thread between ticks. `help` lists the words.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.boss.BossBar;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Reads standard input on a daemon thread into a queue, and the main loop drains that queue and
 * then calls server.tick every 50 ms, advancing its deadline by 50,000,000 ns so that a slow pass
 * is caught up without sleeping. A valid "wait N" line is slept out on the reader thread, which
 * delays later lines without holding back ticks, and the end of input queues stop. Each line goes
 * to execute: stop ends the loop, player words go through runPlayerWord, and any other line is
 * sent as a console command. A missing word or a bad number prints the usage instead.
 */
public class Console {
    private static final String HELP = "join <name> | quit <name> | op <name> | as <name> <command> | "
            + "tp <name> <world> <x> <y> <z> | interact <name> left|right <x> <y> <z> | click <name> <slot> [shift] | "
            + "look <name> | papi <name> <text> | wait <seconds> | stop | any other line: a console command";

    private final StandInServer server;

    public Console(StandInServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getLogger("");
        for (java.util.logging.Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        ConsoleHandler handler = new ConsoleHandler() {
            {
                setOutputStream(System.out);
            }
        };
        handler.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord record) {
                String thrown = record.getThrown() == null ? "" : " " + record.getThrown();
                return "[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage() + thrown + "\n";
            }
        });
        root.addHandler(handler);

        StandInServer server = new StandInServer(new File("."), System.out);
        Console console = new Console(server);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String[] words = line.trim().split("\\s+");
                    if (words[0].equals("wait") && words.length == 2 && words[1].matches("\\d+(\\.\\d+)?")) {
                        Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
                    } else {
                        lines.put(line.trim());
                    }
                }
                lines.put("stop");
            } catch (Exception e) {
                lines.add("stop");
            }
        }, "Console reader");
        reader.setDaemon(true);
        server.load();
        server.out().println("Type help for the console's words.");
        reader.start();
        long next = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (!console.execute(line)) {
                    server.shutdown();
                    return;
                }
            }
            server.tick();
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) {
                Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
            }
        }
    }

    /** Runs one console line; false for stop. */
    public boolean execute(String line) {
        String[] words = line.trim().split("\\s+");
        String word = words[0].toLowerCase();
        if (word.isEmpty()) {
            return true;
        }
        if (word.equals("stop")) {
            return false;
        }
        if (word.equals("help")) {
            server.out().println(HELP);
            return true;
        }
        try {
            if (!runPlayerWord(word, words, line)) {
                server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            server.out().println("Usage: " + HELP);
        }
        return true;
    }

    private boolean runPlayerWord(String word, String[] words, String line) {
        if (!word.matches("join|quit|op|as|tp|interact|click|look|papi|wait")) {
            return false;
        }
        if (word.equals("join")) {
            server.join(words[1]);
            return true;
        }
        StandInPlayer player = server.getPlayer(words[1]);
        if (player == null || word.equals("wait")) {
            server.out().println(player == null ? "No player " + words[1] + " is online." : "Usage: wait <seconds>");
            return true;
        }
        switch (word) {
            case "quit" -> server.quit(player);
            case "op" -> player.setOp(true);
            case "as" -> server.dispatchCommand(player, line.trim().split("\\s+", 3)[2]);
            case "tp" -> player.teleport(new Location(server.world(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), Double.parseDouble(words[5])));
            case "interact" -> interact(player, words);
            case "click" -> click(player, Integer.parseInt(words[2]), words.length > 3 && words[3].equals("shift"));
            case "look" -> look(player);
            default -> server.out().println(PlaceholderAPI.setPlaceholders(player, line.trim().split("\\s+", 3)[2]));
        }
        return true;
    }

    private void interact(StandInPlayer player, String[] words) {
        Location at = new Location(player.getLocation().getWorld(), Integer.parseInt(words[3]),
                Integer.parseInt(words[4]), Integer.parseInt(words[5]));
        ItemStack hand = player.getInventory().getItem(0);
        Action action = words[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
        server.callEvent(new PlayerInteractEvent(player, action, hand, new StandInBlock(at)));
    }

    /** A click that no handler cancels takes the item out of the slot into the player's inventory. */
    private void click(StandInPlayer player, int slot, boolean shift) {
        Inventory open = player.getOpenInventory();
        if (open == null || slot < 0 || slot >= open.getSize()) {
            server.out().println(player.getName() + " has no slot " + slot + " open.");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(player, open, slot, shift);
        server.callEvent(event);
        ItemStack taken = open.getItem(slot);
        if (!event.isCancelled() && taken != null) {
            open.setItem(slot, null);
            player.getInventory().addItem(taken);
        }
    }

    private void look(StandInPlayer player) {
        StandInInventory open = (StandInInventory) player.getOpenInventory();
        if (open == null) {
            server.out().println(player.getName() + " has no inventory open.");
        } else {
            server.out().println("Open: " + ChatColor.stripColor(open.getTitle()));
            for (int slot = 0; slot < open.getSize(); slot++) {
                if (open.getItem(slot) != null) {
                    server.out().println("  " + slot + ": " + describe(open.getItem(slot)));
                }
            }
        }
        ItemStack hand = player.getInventory().getItemInMainHand();
        server.out().println("Main hand: " + describe(hand));
        for (BossBar bar : server.bossBarsOf(player)) {
            server.out().println("Boss bar: " + ChatColor.stripColor(bar.getTitle()) + " ("
                    + Math.round(bar.getProgress() * 100) + "%)");
        }
    }

    private static String describe(ItemStack item) {
        var meta = item.getItemMeta();
        if (meta == null) {
            return item.getType().name();
        }
        String lore = meta.getLore() == null ? "" : " " + ChatColor.stripColor(String.join(" | ", meta.getLore()));
        return item.getType() + (meta.hasDisplayName() ? " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"" : "") + lore;
    }

    private record StandInBlock(Location getLocation) implements Block {
    }
}
