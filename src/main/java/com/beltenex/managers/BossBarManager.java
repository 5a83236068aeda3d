/*
 * Keeps one bar per player UUID, created on the first update and shown only to that player. Each
 * update from the AFK tick sets the title from the afk-bossbar message, with the stage and the
 * time left, and sets the progress to the time in the zone divided by the stage time, capped at 1.
 */
package com.beltenex.managers;

import com.beltenex.BelteNex;
import com.beltenex.data.PlayerAFKData;
import com.beltenex.utils.ColorUtil;
import com.beltenex.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * One boss bar per player in the AFK zone, showing the stage, the time left in it and, as its
 * progress, the share of the stage done.
 */
public class BossBarManager {
    private final BelteNex plugin;
    private final Map<UUID, BossBar> bossBars = new HashMap<>();

    public BossBarManager(BelteNex plugin) {
        this.plugin = plugin;
    }

    public void updateBossBar(Player player, PlayerAFKData data) {
        // The bar is created and given to the player once; later updates reuse it.
        BossBar bar = bossBars.computeIfAbsent(player.getUniqueId(), uuid -> {
            BossBar created = Bukkit.createBossBar("", BarColor.YELLOW, BarStyle.SOLID);
            created.addPlayer(player);
            return created;
        });
        int stageTime = plugin.getAfkManager().getStageTime(data.getCurrentStage());
        bar.setTitle(ColorUtil.color(plugin.getConfigManager().getMessage("afk-bossbar")
            .replace("%stage%", String.valueOf(data.getCurrentStage()))
            .replace("%time%", TimeUtil.formatTime(stageTime - data.getTimeInZone()))));
        // 1 of 2 seconds gives 0.5. A stage time of 0 gives 0 instead of dividing by zero, and min
        // keeps the value within the 0 to 1 range that setProgress accepts.
        bar.setProgress(stageTime > 0 ? Math.min(1.0, (double) data.getTimeInZone() / stageTime) : 0);
    }

    public void removeBossBar(Player player) {
        BossBar bar = bossBars.remove(player.getUniqueId());
        if (bar != null) {
            // removeAll takes the bar off the screens of the players who see it.
            bar.removeAll();
        }
    }

    public void removeAllBossBars() {
        bossBars.values().forEach(BossBar::removeAll);
        bossBars.clear();
    }

    public void shutdown() {
        removeAllBossBars();
    }
}
