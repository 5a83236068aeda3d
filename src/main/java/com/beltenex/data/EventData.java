/*
 * Lombok data holder for one event, whose all-args constructor takes its parameters in field
 * order, from eventId to weight.
 */
package com.beltenex.data;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class EventData {
    private int eventId;
    private boolean enabled;
    private int time;
    private int remaining;
    private List<String> commands;
    private String status;
    private long participationCount;
    private long completionCount;
    private double weight;
}
