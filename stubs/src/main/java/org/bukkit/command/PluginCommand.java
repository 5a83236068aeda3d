// Stand-in for the Minecraft server API (Bukkit): only what BelteNex and XSeries call, played by the console in stubs/.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private CommandExecutor executor;

    /** A sender without the command's permission is refused and the executor is not called. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (getPermission() != null && !sender.hasPermission(getPermission())) {
            sender.sendMessage("I'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        // Unlike Bukkit, false here prints no usage.
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
