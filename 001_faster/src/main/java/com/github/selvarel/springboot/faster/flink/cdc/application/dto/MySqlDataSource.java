package com.github.selvarel.springboot.faster.flink.cdc.application.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * One captured row change, filled from the Debezium envelope: the row before and after the change,
 * the source block (database, table, binlog position) and the operation code ("c", "u", "d", "t"
 * or "r" for a snapshot read).
 */
public class MySqlDataSource implements Serializable {

    /**
     * Debezium leaves before null for a create or snapshot read, and after null for a delete.
     */
    private Map<String, Object> before;
    private Map<String, Object> after;
    /**
     * The source block carries its own ts_ms for when the change happened in the database. It can
     * be earlier than timestamp.
     */
    private Map<String, Object> source;
    @JsonProperty("op")
    private String operation;
    /** when the change was processed, epoch milliseconds */
    @JsonProperty("ts_ms")
    private Long timestamp;

    public Map<String, Object> getBefore() {
        return before;
    }

    public void setBefore(Map<String, Object> before) {
        this.before = before;
    }

    public Map<String, Object> getAfter() {
        return after;
    }

    public void setAfter(Map<String, Object> after) {
        this.after = after;
    }

    public Map<String, Object> getSource() {
        return source;
    }

    public void setSource(Map<String, Object> source) {
        this.source = source;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
