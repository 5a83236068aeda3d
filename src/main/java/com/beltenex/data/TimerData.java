package com.beltenex.data;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Lombok supplies getters, setters, equals and hashCode. The constructor takes the fields in
 * declared order.
 */
@Data
@AllArgsConstructor
public class TimerData {
    /**
     * The key under "timers" in config.yml; interval and remaining are in seconds.
     */
    private String name;
    private int interval;
    private long remaining;
    private String mode;
    private List<String> commands;
    private String status;
}
