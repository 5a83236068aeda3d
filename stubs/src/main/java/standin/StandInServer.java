// Stand-in for the Minecraft server: loads the plug-in from plugin.yml on the class path, ticks its
// scheduler, fires its events and runs its commands. Not a game: players, worlds and inventories are plain data.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Stands in for the server, its plug-in manager and its scheduler as one object, so
 * getPluginManager and getScheduler both return the server itself. Unlike a real server, nothing
 * ticks on its own: sync tasks run only when a caller invokes tick, which lets a test advance time
 * one tick at a time.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private static final Logger LOG = Logger.getLogger("Server");

    private final File root;
    private final PrintStream out;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Set<StandInBossBar> bossBars = Collections.newSetFromMap(new WeakHashMap<>());
    private final List<String> dispatched = Collections.synchronizedList(new ArrayList<>());
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Server async");
        thread.setDaemon(true);
        return thread;
    });
    private final ConsoleCommandSender console = new StandInConsoleSender();
    private long currentTick;
    private final AtomicInteger lastTaskId = new AtomicInteger();
    private JavaPlugin plugin;

    /** Plug-in data folders go under root/plugins; what players are told and what is dispatched is printed to out. */
    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Loads PlaceholderAPI, then the plug-in that plugin.yml on the class path names, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws ReflectiveOperationException {
        PlaceholderAPIPlugin placeholderApi = new PlaceholderAPIPlugin();
        placeholderApi.init(this, "PlaceholderAPI", new File(root, "plugins/PlaceholderAPI"), Map.of());
        plugins.put(placeholderApi.getName(), placeholderApi);

        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("plugin.yml cannot be read", e);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> own = new LinkedHashMap<>();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            declared.forEach((label, settings) -> {
                PluginCommand command = new PluginCommand();
                command.setPermission(settings == null ? null : (String) settings.get("permission"));
                own.put(label.toLowerCase(), command);
            });
        }
        commands.putAll(own);
        plugin.init(this, name, new File(root, "plugins/" + name), own);
        plugins.put(name, plugin);
        LOG.info("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in, then lets the work it handed to other threads finish. */
    public void shutdown() {
        if (plugin != null) {
            plugin.onDisable();
        }
        async.shutdown();
        try {
            async.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public PrintStream out() {
        return out;
    }

    public List<String> getDispatched() {
        return dispatched;
    }

    public World world(String name) {
        return worlds.computeIfAbsent(name, StandInWorld::new);
    }

    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(this, name);
        players.put(name.toLowerCase(), player);
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(StandInPlayer player) {
        player.closeInventory();
        callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase());
    }

    public List<BossBar> bossBarsOf(Player player) {
        List<BossBar> seen = new ArrayList<>();
        for (StandInBossBar bar : bossBars) {
            if (bar.getPlayers().contains(player)) {
                seen.add(bar);
            }
        }
        return seen;
    }

    /** One server tick: every sync task that is due runs, in the order it was scheduled. */
    public void tick() {
        long now = ++currentTick;
        List<Task> due = new ArrayList<>();
        synchronized (tasks) {
            for (Task task : tasks) {
                if (task.next <= now) {
                    due.add(task);
                }
            }
        }
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "Task #" + task.id + " generated an exception", e);
            }
            if (task.period > 0) {
                task.next = now + task.period;
            } else {
                task.cancelled = true;
            }
        }
        synchronized (tasks) {
            tasks.removeIf(task -> task.cancelled);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    @Override
    public String getVersion() {
        return "StandIn (MC: 1.20.4)";
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(new ArrayList<>(players.values()));
    }

    @Override
    public StandInPlayer getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** A plug-in's command runs its executor; any other command is printed and kept, as a real server would have run it. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        // An unknown command is recorded and reported as a success here, whereas Bukkit returns
        // false and tells the sender the command is unknown.
        if (command == null) {
            dispatched.add(commandLine);
            out.println("[dispatched] " + commandLine);
            return true;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            LOG.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is not passed on, unlike Bukkit, whose inventory reports it as its holder.
        return new StandInInventory(size, title);
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // Colour, style and flags are dropped and only the title is kept, unlike Bukkit's boss
        // bar, which keeps all of them.
        StandInBossBar bar = new StandInBossBar(title);
        bossBars.add(bar);
        return bar;
    }

    /** Each public @EventHandler method with one event parameter is called for the events of that type. */
    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are picked up here, while Bukkit also registers non-public handler
        // methods of the listener class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order for every matching event, ignoring EventPriority and
        // ignoreCancelled, unlike Bukkit, which orders calls by priority and skips cancelled
        // events where asked.
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    LOG.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), cause);
                }
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable runnable) {
        return schedule(runnable, 1, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable runnable, long delay) {
        return schedule(runnable, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        return schedule(runnable, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin owner, Runnable runnable) {
        Task task = new Task(lastTaskId.incrementAndGet(), runnable, 0, 0);
        async.execute(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "Async task #" + task.id + " generated an exception", e);
            }
        });
        return task;
    }

    private Task schedule(Runnable runnable, long delay, long period) {
        synchronized (tasks) {
            Task task = new Task(lastTaskId.incrementAndGet(), runnable, currentTick + Math.max(1, delay), period);
            tasks.add(task);
            return task;
        }
    }

    private static final class Task implements BukkitTask {
        private final int id;
        private final Runnable runnable;
        private final long period;
        private volatile long next;
        private volatile boolean cancelled;

        Task(int id, Runnable runnable, long next, long period) {
            this.id = id;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private record StandInWorld(String getName) implements World {
    }

    private final class StandInConsoleSender implements ConsoleCommandSender {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            out.println("[to CONSOLE] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    }
}
