/*
 * Handles /shards. With no argument it shows the sender's balance, pay moves shards from the
 * sender to another online player, and give, take and set change a player's balance as admin.
 * Names are looked up among online players and amounts parsed as long. Both helpers report their
 * own failure and return null, so callers only need to return. A balance read finishes through the
 * shard manager's future, and a transfer reports back through the two callbacks passed to the
 * shard manager.
 */
package com.beltenex.commands;

import com.beltenex.BelteNex;
import com.beltenex.utils.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The /shards command; its texts are the messages in config.yml.
 */
public class ShardsCommand implements CommandExecutor {

    private final BelteNex plugin;

    public ShardsCommand(BelteNex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare /shards falls into the balance case.
        String sub = args.length > 0 ? args[0].toLowerCase() : "balance";
        switch (sub) {
            case "balance":
                showBalance(sender, args);
                break;
            case "pay":
                pay(sender, args);
                break;
            case "give":
            case "take":
            case "set":
                changeBalance(sender, sub, args);
                break;
            default:
                sender.sendMessage(message("shards-usage"));
                break;
        }
        return true;
    }

    /**
     * The balance is read off the main thread; the answer is sent from the main thread.
     */
    private void showBalance(CommandSender sender, String[] args) {
        // /shards balance Bob looks up Bob; an unknown name has already been reported, so the
        // method returns instead of showing the sender's own balance.
        Player target = args.length > 1 ? findPlayer(sender, args[1]) : null;
        if (args.length > 1 && target == null) {
            return;
        }
        // The console has no balance of its own, so it must name a player.
        if (target == null && !(sender instanceof Player)) {
            sender.sendMessage(message("player-only"));
            return;
        }
        Player player = target != null ? target : (Player) sender;
        // The player and its name are taken now; the callback only builds and sends the reply.
        plugin.getShardManager().getBalance(player.getUniqueId()).thenAccept(balance ->
            plugin.getServer().getScheduler().runTask(plugin, () -> sender.sendMessage(message("shards-balance")
                .replace("%player%", player.getName())
                .replace("%amount%", String.valueOf(balance)))));
    }

    private void pay(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(message("player-only"));
            return;
        }
        if (args.length < 3) {
            sender.sendMessage(message("shards-usage"));
            return;
        }
        Player player = (Player) sender;
        // Both lookups run before the null check, so a bad name and a bad amount each send their
        // own message.
        Player target = findPlayer(sender, args[1]);
        Long amount = parseAmount(sender, args[2]);
        if (target == null || amount == null) {
            return;
        }
        // The first callback tells both players on success; the second tells only the payer, with
        // the amount.
        plugin.getShardManager().transferShards(player, target, amount,
            () -> {
                player.sendMessage(message("shards-paid")
                    .replace("%player%", target.getName()).replace("%amount%", String.valueOf(amount)));
                target.sendMessage(message("shards-received")
                    .replace("%player%", player.getName()).replace("%amount%", String.valueOf(amount)));
            },
            () -> player.sendMessage(message("shards-pay-failed").replace("%amount%", String.valueOf(amount))));
    }

    /**
     * give, take and set need vn.admin; each change is recorded as a transaction with no sender.
     */
    private void changeBalance(CommandSender sender, String action, String[] args) {
        if (!sender.hasPermission("vn.admin")) {
            sender.sendMessage(message("no-permission"));
            return;
        }
        if (args.length < 3) {
            sender.sendMessage(message("shards-usage"));
            return;
        }
        Player target = findPlayer(sender, args[1]);
        Long amount = parseAmount(sender, args[2]);
        if (target == null || amount == null) {
            return;
        }
        // onCommand routes only give, take and set here, so the final else is set.
        if (action.equals("give")) {
            plugin.getShardManager().addBalance(target.getUniqueId(), target.getName(), amount);
        } else if (action.equals("take")) {
            plugin.getShardManager().removeBalance(target.getUniqueId(), target.getName(), amount);
        } else {
            plugin.getShardManager().setBalance(target.getUniqueId(), target.getName(), amount);
        }
        // The type is the action in upper case, e.g. GIVE.
        plugin.getShardManager().logTransaction(null, target.getUniqueId(), amount, action.toUpperCase());
        // The reply key is shards- plus the action, e.g. shards-take.
        sender.sendMessage(message("shards-" + action)
            .replace("%player%", target.getName()).replace("%amount%", String.valueOf(amount)));
    }

    private Player findPlayer(CommandSender sender, String name) {
        // Only online players are found, so an offline player's balance cannot be changed here.
        Player player = Bukkit.getPlayer(name);
        if (player == null) {
            sender.sendMessage(message("player-not-found").replace("%player%", name));
        }
        return player;
    }

    private Long parseAmount(CommandSender sender, String text) {
        try {
            // Decimals and values beyond the long range fail to parse and are reported as invalid
            // numbers.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            sender.sendMessage(message("invalid-number").replace("%value%", text));
            return null;
        }
    }

    private String message(String key) {
        return ColorUtil.color(plugin.getConfigManager().getPrefix() + plugin.getConfigManager().getMessage(key));
    }
}
