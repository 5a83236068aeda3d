// Stand-in for the Minecraft server API (Bukkit): only what BelteNex and XSeries call, played by the console in stubs/.
package org.bukkit.command;

public abstract class Command {
    private String permission;

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
