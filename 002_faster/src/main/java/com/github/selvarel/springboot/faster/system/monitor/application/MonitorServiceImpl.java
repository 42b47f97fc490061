/*
 * Takes system snapshots through Server and keeps them in Redis, one node per key. A hash under
 * monitor:current: holds the latest JSON snapshot with node name, pid, application and update
 * time, and a list under monitor:history: holds recent snapshots newest first. save writes both in
 * one MULTI/EXEC transaction with the configured timeout, so a node that stops saving drops out
 * once they expire. Reads go through the cache named monitor, which each save clears entirely.
 */
package com.github.selvarel.springboot.faster.system.monitor.application;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.system.modular.AppModuleProperties;
import com.github.selvarel.springboot.faster.system.monitor.application.dto.MonitorDetailResponse;
import com.github.selvarel.springboot.faster.system.monitor.application.dto.MonitorSyncResponse;
import com.github.selvarel.springboot.faster.system.monitor.application.dto.NodeInfoResponse;
import com.github.selvarel.springboot.faster.system.monitor.domain.Server;
import com.github.selvarel.springboot.faster.util.DateUtil;
import com.github.selvarel.springboot.faster.util.PasswordUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.SessionCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.util.StringUtils;

public class MonitorServiceImpl implements MonitorService {

    private static final Logger logger = LoggerFactory.getLogger(MonitorServiceImpl.class);

    private final ObjectMapper objectMapper;
    private final StringRedisTemplate stringRedisTemplate;
    private final AppModuleProperties appModuleProperties;

    /**
     * The text after either prefix is the node id used by getNodes and getMonitorById, so the two
     * prefixes must share the same suffix.
     */
    private final String active_key_prefix = "monitor:current:";
    private final String history_key_prefix = "monitor:history:";

    /**
     * Null when spring.application.name is unset; it then adds no key prefix and no application
     * field.
     */
    @Value("${spring.application.name:#{null}}")
    private String applicationName;

    public MonitorServiceImpl(ObjectMapper objectMapper, StringRedisTemplate stringRedisTemplate,
            AppModuleProperties appModuleProperties) {
        this.objectMapper = objectMapper;
        this.stringRedisTemplate = stringRedisTemplate;
        this.appModuleProperties = appModuleProperties;
    }

    @Override
    public MonitorSyncResponse detect() {
        Server server = new Server();
        // Server is filled using the monitor properties and then turned into the response form
        // that save serializes.
        server.detect(appModuleProperties.getMonitor());
        return MonitorSyncResponse.of(server);
    }

    @Override
    @CacheEvict(cacheNames = "monitor", allEntries = true)
    public void save(MonitorSyncResponse input) {
        try {
            // A blank host name or a null pid leaves that hash field out, and getNodes then leaves
            // the matching property unset.
            String nodeName = input.getNetworkInterface().getHost().getHostName();
            final Integer pid = input.getProcess().getCurrent().getProcessId();
            // All values are computed before the transaction, so a serialization failure throws
            // before any Redis command is sent.
            final String value = objectMapper.writeValueAsString(input);
            // Example: application name demo with id abc encodes the string demo_abc; without an
            // application name only abc is encoded.
            final String key = PasswordUtils.base64Encode(
                    (StringUtils.hasText(applicationName) ? applicationName + "_" : "") + input.getId());
            final Integer configLimit = appModuleProperties.getMonitor().getHistoryLimit();
            // Example: a limit of 3 gives index 2, and trimming to 0..2 keeps 3 entries; a null,
            // zero or negative limit falls back to 10, keeping indexes 0..9.
            final int maxHistoryLimit = ((configLimit != null && configLimit > 0) ? configLimit : 10) - 1;
            // SessionCallback keeps every command on one connection, as MULTI/EXEC requires;
            // between multi and exec the commands are only queued.
            stringRedisTemplate.execute(new SessionCallback<List<Object>>() {
                @Override
                public List<Object> execute(RedisOperations operations) throws DataAccessException {
                    operations.multi();
                    try {
                        operations.opsForHash().put(active_key_prefix + key, "updateTime",
                                "" + DateUtil.toMills(input.getCreateTime()));
                        operations.opsForHash().put(active_key_prefix + key, "value", value);
                        if (StringUtils.hasText(nodeName)) {
                            operations.opsForHash().put(active_key_prefix + key, "node", nodeName);
                        }
                        if (pid != null) {
                            operations.opsForHash().put(active_key_prefix + key, "pid", "" + pid);
                        }

                        if (StringUtils.hasText(applicationName)) {
                            operations.opsForHash().put(active_key_prefix + key, "application", applicationName);
                        }
                        // The hash and the history list get the same timeout, and each save renews
                        // both.
                        operations.expire(active_key_prefix + key,
                                appModuleProperties.getMonitor().getTimeout());
                        // The newest snapshot goes to the head, so trimming from index 0 drops the
                        // oldest ones.
                        operations.opsForList().leftPush(history_key_prefix + key, value);
                        operations.opsForList().trim(history_key_prefix + key, 0, maxHistoryLimit);
                        operations.expire(history_key_prefix + key,
                                appModuleProperties.getMonitor().getTimeout());
                        return operations.exec();
                    } catch (Exception e) {
                        // Drops the queued commands so none of this save's writes are applied.
                        operations.discard();
                        throw e;
                    }
                }
            });
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @Cacheable(cacheNames = "monitor", key = "#root.methodName")
    public List<NodeInfoResponse> getNodes() {
        logger.info("getNodes");
        Set<String> keys = stringRedisTemplate.keys(active_key_prefix + "*");
        if (keys != null) {
            // This order fixes the indexes read below: 0 node, 1 pid, 2 application, 3 updateTime.
            final List<Object> redisHKeys = Arrays.asList("node", "pid", "application", "updateTime");
            return keys.stream().map(key -> {
                List<Object> valueList = stringRedisTemplate.opsForHash().multiGet(key, redisHKeys);
                NodeInfoResponse item = new NodeInfoResponse();
                // The node id is the encoded key without its prefix, the form getMonitorById
                // expects.
                item.setNodeId(key.substring(active_key_prefix.length()));
                // Fields missing from the hash come back as null entries and leave the matching
                // property unset.
                if (valueList != null && valueList.size() == redisHKeys.size()) {
                    if (valueList.get(0) != null) {
                        item.setNodeName(valueList.get(0).toString());
                    }

                    if (valueList.get(1) != null) {
                        item.setPid(Integer.valueOf(valueList.get(1).toString()));
                    }

                    if (valueList.get(2) != null) {
                        item.setApplication(valueList.get(2).toString());
                    }

                    if (valueList.get(3) != null) {
                        item.setUpdateTime(DateUtil.toLocalDateTime(Long.parseLong(valueList.get(3).toString())));
                    }
                }

                return item;
            }).collect(Collectors.toList());
        }
        return List.of();
    }

    @Override
    @Cacheable(cacheNames = "monitor", key = "#nodeId")
    public MonitorDetailResponse getMonitorById(String nodeId) {
        // A missing or expired node has no value field, so the method returns null.
        Object redisValue = stringRedisTemplate.opsForHash().get(active_key_prefix + nodeId, "value");
        if (redisValue != null) {
            String value = redisValue.toString();
            MonitorDetailResponse output = new MonitorDetailResponse();
            try {
                MonitorSyncResponse active = objectMapper.readValue(value, MonitorSyncResponse.class);
                output.setActive(active);
                final Integer configLimit = appModuleProperties.getMonitor().getHistoryLimit();
                final int maxHistoryLimit = ((configLimit != null && configLimit > 0) ? configLimit : 10) - 1;
                // Reads at most the configured number of entries, using the same limit rule as
                // save.
                List<String> history = stringRedisTemplate.opsForList().range(history_key_prefix + nodeId, 0,
                        maxHistoryLimit);
                if (history != null) {
                    // The list is stored newest first; reversing it puts the history in time
                    // order, oldest first.
                    Collections.reverse(history);
                    output.setHistory(history.stream().map(item -> {
                        try {
                            return objectMapper.readValue(item, MonitorSyncResponse.class);
                        } catch (JsonProcessingException e) {
                            // An unreadable history entry is printed and then dropped by the
                            // filter instead of failing the whole request.
                            e.printStackTrace();
                            return null;
                        }
                    }).filter(result -> result != null).toList());
                }
                return output;
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }
}
