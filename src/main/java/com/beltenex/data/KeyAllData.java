/*
 * Lombok data holder whose constructor takes stage, interval and commands in that order.
 */
package com.beltenex.data;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class KeyAllData {
    private int stage;
    private int interval;
    private List<String> commands;
}
