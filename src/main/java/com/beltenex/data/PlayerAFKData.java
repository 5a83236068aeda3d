/*
 * Per-player AFK progress. incrementTime counts up within a stage, advanceStage moves to the next
 * stage (capped at 4) and zeroes that count, and reset returns to stage 1 with zero time.
 */
package com.beltenex.data;

import java.util.UUID;

import lombok.Getter;

@Getter
public class PlayerAFKData {
    private final UUID uuid;
    private int currentStage;
    private int timeInZone;
    
    public PlayerAFKData(UUID uuid) {
        this.uuid = uuid;
        this.currentStage = 1;
        this.timeInZone = 0;
    }
    
    public void incrementTime() {
        this.timeInZone++;
    }
    
    public void advanceStage() {
        this.currentStage++;
        if (this.currentStage > 4) {
            this.currentStage = 4;
        }
        this.timeInZone = 0;
    }
    
    public void reset() {
        this.currentStage = 1;
        this.timeInZone = 0;
    }
    
    public int getNextStage() {
        return Math.min(currentStage + 1, 4);
    }
}
