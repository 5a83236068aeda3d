/*
 * Lombok data holder for one player's stats, whose all-args constructor follows field order from
 * uuid through lastUpdated.
 */
package com.beltenex.data;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PlayerStatsData {
    private UUID uuid;
    private String name;
    private long eventsParticipated;
    private long eventsWon;
    private long totalRewards;
    private long afkTimeEarned;
    private long keyAllRewards;
    private long lastUpdated;
}
