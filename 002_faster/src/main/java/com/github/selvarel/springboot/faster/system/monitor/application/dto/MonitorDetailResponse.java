/*
 * Holds one current MonitorSyncResponse, active, beside a history list of them; it has no logic,
 * so the caller sets the list's order and size and whether either field is null.
 */
package com.github.selvarel.springboot.faster.system.monitor.application.dto;

import java.util.List;

public class MonitorDetailResponse {
    private MonitorSyncResponse active;

    private List<MonitorSyncResponse> history;

    public MonitorSyncResponse getActive() {
        return active;
    }

    public void setActive(MonitorSyncResponse active) {
        this.active = active;
    }

    public List<MonitorSyncResponse> getHistory() {
        return history;
    }

    public void setHistory(List<MonitorSyncResponse> history) {
        this.history = history;
    }
}
