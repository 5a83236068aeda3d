/*
 * Lombok data holder for one shard transaction record, with constructor parameters in field order
 * from id to timestamp.
 */
package com.beltenex.data;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ShardTransaction {
    private int id;
    private UUID senderUuid;
    private UUID receiverUuid;
    private long amount;
    private String type;
    private long timestamp;
}
