/*
 * Monitoring contract: detect takes a snapshot of the current node and save stores it, while
 * getNodes and getMonitorById read stored snapshots back for all nodes or for one node.
 */
package com.github.selvarel.springboot.faster.system.monitor.application;

import com.github.selvarel.springboot.faster.system.monitor.application.dto.MonitorDetailResponse;
import com.github.selvarel.springboot.faster.system.monitor.application.dto.MonitorSyncResponse;
import com.github.selvarel.springboot.faster.system.monitor.application.dto.NodeInfoResponse;

import java.util.List;

public interface MonitorService {

    MonitorSyncResponse detect();

    void save(MonitorSyncResponse input);

    List<NodeInfoResponse> getNodes();

    MonitorDetailResponse getMonitorById(String nodeId);

}
