/*
 * Checks the monitor sampler and the read path for stored machine snapshots. Tests call the
 * sampler bean directly instead of waiting for the schedule, then find this process's node by its
 * process id. The first test checks the Redis layout: a hash holding the current snapshot with an
 * update time and an expiry, and a history list whose newest sample is at the head. The second
 * test checks the info answer and shows that a repeat read still returns the same data after its
 * sources are removed one level at a time.
 */
package com.github.selvarel.springboot.faster.system.monitor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.github.selvarel.springboot.faster.system.modular.AppModuleProperties;
import com.github.selvarel.springboot.faster.system.monitor.adapter.MonitorScheduler;
import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.scheduling.config.FixedDelayTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

class MonitorControllerTest extends SysTestSupport {

    @Autowired
    MonitorScheduler sampler;

    @Autowired
    ScheduledTaskHolder scheduledTasks;

    @Autowired
    AppModuleProperties properties;

    @Autowired
    StringRedisTemplate redis;

    @Autowired
    CacheManager cacheManager;

    private String run(String path) throws Exception {
        // Monitor reads send no body.
        return run(get(path), null);
    }

    /** Samples once, then finds this program among the listed nodes by its process id. */
    private String node() throws Exception {
        sampler.run();
        // The node list may hold other running instances; filtering by this process's pid picks
        // out exactly the one this test sampled.
        List<String> ids = JsonPath.read(run("/sys/monitor/nodes"), "$.data[?(@.pid == " + ProcessHandle.current().pid() + ")].nodeId");
        assertThat(ids).hasSize(1);
        return ids.get(0);
    }

    @Test
    void samplerStoresSnapshotEveryInterval() throws Exception {
        // The sampler must be registered as a fixed-delay task whose interval equals the
        // configured monitor interval.
        assertThat(scheduledTasks.getScheduledTasks()).anyMatch(t -> t.getTask() instanceof FixedDelayTask f
                && f.getIntervalDuration().equals(properties.getMonitor().getInterval()));
        String key = "monitor:current:" + node();
        long first = Long.parseLong((String) redis.opsForHash().get(key, "updateTime"));
        // The history key is the current key with "current" replaced by "history"; index 0 is the
        // newest sample.
        String newest = redis.opsForList().index(key.replace("current", "history"), 0);
        sampler.run();
        assertThat(Long.parseLong((String) redis.opsForHash().get(key, "updateTime"))).isGreaterThan(first);
        // The sample that was newest before the second run is now at index 1, so new samples are
        // pushed at the head.
        assertThat(redis.opsForList().index(key.replace("current", "history"), 1)).isEqualTo(newest);
        // A positive TTL means the current snapshot expires on its own if sampling stops.
        assertThat(redis.getExpire(key)).isPositive();
    }

    @Test
    void infoAndCachedSecondRead() throws Exception {
        String node = node();
        String info = run("/sys/monitor/info?node=" + node);
        for (String part : List.of("os", "cpu", "memory", "disks", "networkInterface", "process")) {
            assertThat((Object) JsonPath.read(info, "$.data.active." + part)).isNotNull();
        }
        assertThat((List<?>) JsonPath.read(info, "$.data.history")).isNotEmpty();
        // with the stored snapshot gone, the second read still answers: from Caffeine, then from Redis
        redis.delete("monitor:current:" + node);
        assertThat(run("/sys/monitor/info?node=" + node)).isEqualTo(info);
        // The monitor cache is layered; its native cache is the ordered list of levels, with level
        // 0 read first.
        List<Cache> levels = (List<Cache>) cacheManager.getCache("monitor").getNativeCache();
        levels.get(0).evict(node);
        assertThat(run("/sys/monitor/info?node=" + node)).isEqualTo(info);
        // Reading through the lower level fills level 0 again.
        assertThat(levels.get(0).get(node)).isNotNull();
        sampler.run();
        // An unknown node answers with null data, not an error.
        assertThat((Object) JsonPath.read(run("/sys/monitor/info?node=none"), "$.data")).isNull();
    }
}
