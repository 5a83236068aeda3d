/*
 * Handles /vn. The first argument, lower-cased, picks a subcommand, and an empty or unknown one
 * prints the help message. Permission and player checks run before the switch, so each case can
 * cast the sender or act as admin without checking again. The event and keyall subcommands go to
 * helpers that check the rest of the arguments, call the event or key-all manager and reply with a
 * message keyed by the action. Every reply except the help lines goes through message, which puts
 * the config prefix before the text and translates & colour codes.
 */
package com.beltenex.commands;

import com.beltenex.BelteNex;
import com.beltenex.data.EventData;
import com.beltenex.inventory.impl.EventListGUI;
import com.beltenex.inventory.impl.LeaderboardGUI;
import com.beltenex.managers.EventManager;
import com.beltenex.utils.ColorUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The /vn command; its texts are the messages in config.yml.
 */
public class BelteNexCommand implements CommandExecutor {

    private final BelteNex plugin;

    public BelteNexCommand(BelteNex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments sub is empty, matches none of the patterns below and reaches the
        // default help case.
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        // The admin subcommands need vn.admin; events, leaderboard and wand need a player.
        if (sub.matches("reload|event|keyall|wand") && !sender.hasPermission("vn.admin")) {
            send(sender, "no-permission");
            return true;
        }
        if (sub.matches("events|leaderboard|wand") && !(sender instanceof Player)) {
            send(sender, "player-only");
            return true;
        }

        switch (sub) {
            case "reload":
                plugin.reload();
                send(sender, "reloaded");
                break;
            case "events":
                // For /vn events abc, parseNumber has already told the sender and returns null, so
                // no GUI opens.
                Integer page = args.length > 1 ? parseNumber(sender, args[1]) : Integer.valueOf(1);
                if (page != null) {
                    plugin.getGuiManager().openGUI(new EventListGUI(plugin, page), (Player) sender);
                }
                break;
            case "leaderboard":
                // Any text is passed on lower-cased, with wins when none is given.
                String type = args.length > 1 ? args[1].toLowerCase() : "wins";
                plugin.getGuiManager().openGUI(new LeaderboardGUI(plugin, type), (Player) sender);
                break;
            case "event":
                handleEvent(sender, args);
                break;
            case "keyall":
                handleKeyAll(sender, args);
                break;
            case "wand":
                ((Player) sender).getInventory().addItem(plugin.getAfkManager().createWand());
                send(sender, "wand-given");
                break;
            default:
                // The help message is split on newlines and each line is coloured and sent on its
                // own, without the prefix.
                for (String line : plugin.getConfigManager().getMessage("help").split("\n")) {
                    sender.sendMessage(ColorUtil.color(line));
                }
                break;
        }
        return true;
    }

    private void handleEvent(CommandSender sender, String[] args) {
        // Needs both an action and an id, as in /vn event pause 3; anything shorter or another
        // action prints event-usage.
        if (args.length < 3 || !args[1].toLowerCase().matches("now|pause|resume")) {
            send(sender, "event-usage");
            return;
        }
        Integer eventId = parseNumber(sender, args[2]);
        if (eventId == null) {
            return;
        }
        // Ids outside 1 to MAX_EVENTS are rejected before the manager is asked for the event.
        if (eventId < 1 || eventId > EventManager.MAX_EVENTS) {
            send(sender, "invalid-event");
            return;
        }
        EventData event = plugin.getEventManager().getEvent(eventId);
        if (event == null || !event.isEnabled()) {
            sender.sendMessage(message("event-disabled").replace("%id%", String.valueOf(eventId)));
            return;
        }
        switch (args[1].toLowerCase()) {
            case "now":
                plugin.getEventManager().executeNow(eventId);
                break;
            case "pause":
                plugin.getEventManager().pauseEvent(eventId);
                break;
            default:
                plugin.getEventManager().resumeEvent(eventId);
                break;
        }
        // The message key comes from the action, e.g. event-pause, with %id% and %status% filled
        // in after the manager call.
        sender.sendMessage(message("event-" + args[1].toLowerCase())
            .replace("%id%", String.valueOf(eventId))
            .replace("%status%", event.getStatus()));
    }

    private void handleKeyAll(CommandSender sender, String[] args) {
        String action = args.length > 1 ? args[1].toLowerCase() : "";
        switch (action) {
            case "now":
                plugin.getKeyAllManager().executeNow();
                break;
            case "skip":
                plugin.getKeyAllManager().skip();
                break;
            case "pause":
                plugin.getKeyAllManager().pause();
                break;
            case "resume":
                plugin.getKeyAllManager().resume();
                break;
            default:
                send(sender, "keyall-usage");
                return;
        }
        // The key is keyall- plus the action, e.g. keyall-skip; %stage% is read after the manager
        // call has run.
        sender.sendMessage(message("keyall-" + action)
            .replace("%stage%", String.valueOf(plugin.getKeyAllManager().getCurrentStage())));
    }

    /**
     * A text that is not a number tells the sender so and gives null.
     */
    private Integer parseNumber(CommandSender sender, String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            sender.sendMessage(message("invalid-number").replace("%value%", text));
            return null;
        }
    }

    /**
     * The prefix is joined before colouring, so & codes in both the prefix and the message are
     * translated.
     */
    private String message(String key) {
        return ColorUtil.color(plugin.getConfigManager().getPrefix() + plugin.getConfigManager().getMessage(key));
    }

    private void send(CommandSender sender, String key) {
        sender.sendMessage(message(key));
    }
}
