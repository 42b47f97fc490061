/*
 * Runs a Flink streaming job at application startup that reads MySQL change events for the
 * configured tables. It keeps only create, update, delete, truncate and read operations. Each
 * event is routed by its table name to a side output per handler label, and each side output feeds
 * a sink that calls one CdcHandler of that label. The environment built in run is kept in a field
 * so preDestroy can close it on shutdown.
 */
package com.github.selvarel.springboot.faster.flink.cdc.application;

import com.github.selvarel.springboot.faster.flink.cdc.application.dto.MySqlDataSource;
import com.github.selvarel.springboot.faster.flink.cdc.configuration.CdcProperties;
import com.ververica.cdc.connectors.mysql.source.MySqlSource;
import com.ververica.cdc.connectors.mysql.source.offset.BinlogOffset;
import com.ververica.cdc.connectors.mysql.table.StartupOptions;

import io.debezium.data.Envelope;

import jakarta.annotation.PreDestroy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;

import org.apache.flink.api.common.eventtime.WatermarkStrategy;
import org.apache.flink.api.common.functions.FilterFunction;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.configuration.RestartStrategyOptions;
import org.apache.flink.streaming.api.CheckpointingMode;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.DataStreamSource;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.streaming.api.functions.ProcessFunction;
import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.apache.flink.util.Collector;
import org.apache.flink.util.OutputTag;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

@RequiredArgsConstructor
public class CdcRunner implements ApplicationRunner {
    private static final Logger logger = LoggerFactory.getLogger(CdcRunner.class);
    private final CdcProperties cdcProperties;
    /**
     * Outer key is a label that is matched against table names as an exact name, a comma-separated
     * list or a regex. The inner map holds that label's handlers.
     */
    private final Map<String, Map<String, CdcHandler>> cdcHandlers;
    private final String[] mappingTables;
    /**
     * Read only when the startup mode is offset.
     */
    private final BinlogOffset binlogOffset;
    /**
     * Assigned by run and null before it, which is why preDestroy checks it.
     */
    private StreamExecutionEnvironment env;

    @PreDestroy
    public void preDestroy() {
        if (env != null) {
            try {
                logger.info("CdcRunner Shutting down");
                env.close();
                logger.info("CdcRunner Shutdown complete");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the configured startup mode to the connector's option. Any other value, including null,
     * throws, which makes run fail before the source is built.
     */
    private StartupOptions getStartupOptions() {
        if (CdcProperties.StartupOptions.initial.equals(cdcProperties.getStartup())) {
            return StartupOptions.initial();
        } else if (CdcProperties.StartupOptions.latest.equals(cdcProperties.getStartup())) {
            return StartupOptions.latest();
        } else if (CdcProperties.StartupOptions.earliest.equals(cdcProperties.getStartup())) {
            return StartupOptions.earliest();
        } else if (CdcProperties.StartupOptions.offset.equals(cdcProperties.getStartup())) {
            return StartupOptions.specificOffset(binlogOffset);
        }
        throw new RuntimeException("Unknown startup options " + cdcProperties.getStartup());
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        env = StreamExecutionEnvironment.getExecutionEnvironment();
        ConfigOption<Integer> restartStrategyOptions = RestartStrategyOptions.RESTART_STRATEGY_FAILURE_RATE_MAX_FAILURES_PER_INTERVAL;
        // Checkpoints every syncInterval milliseconds in exactly-once mode.
        env.enableCheckpointing(cdcProperties.getSyncInterval(), CheckpointingMode.EXACTLY_ONCE);
        String serverTimeZone = cdcProperties.getServerTimeZone();
        Properties jdbcProperties = new Properties();
        jdbcProperties.setProperty("autoReconnect", "true");
        jdbcProperties.setProperty("serverTimezone", serverTimeZone);
        jdbcProperties.setProperty("connectionTimeZone", serverTimeZone);
        jdbcProperties.setProperty("characterEncoding", "UTF-8");
        Properties debeziumProperties = new Properties();
        debeziumProperties.setProperty("database.connectionTimeZone", serverTimeZone);
        // Records are turned into MySqlDataSource by MySqlDeserializationSchema, and schema-change
        // events are not captured. The serverId must differ from any other binlog client of the
        // same MySQL server.
        MySqlSource<MySqlDataSource> mySqlSource = MySqlSource
                .<MySqlDataSource>builder()
                .serverTimeZone(serverTimeZone)
                .hostname(cdcProperties.getHostName())
                .port(cdcProperties.getPort())
                .databaseList(cdcProperties.getDatabase())
                .tableList(mappingTables)
                .username(cdcProperties.getUsername())
                .password(cdcProperties.getPassword())
                .jdbcProperties(jdbcProperties)
                .debeziumProperties(debeziumProperties)
                .serverId(cdcProperties.getServerId())
                .includeSchemaChanges(false)//不捕获scheme改变
                .startupOptions(getStartupOptions())
                .deserializer(new MySqlDeserializationSchema())
                .build();
        DataStreamSource dataStreamSource = env.fromSource(mySqlSource, WatermarkStrategy.noWatermarks(), "MySQL Source");
        // Source parallelism comes from mapParallelism, while the sinks below use
        // reduceParallelism.
        dataStreamSource.setParallelism(cdcProperties.getMapParallelism());
        SingleOutputStreamOperator<MySqlDataSource> filterItems = dataStreamSource
                .filter(new FilterFunction<MySqlDataSource>() {
                    // Debezium operation codes that are kept. An event whose operation is null or
                    // absent from this list is dropped here.
                    private final List<String> eventTypeArr = Arrays.asList(Envelope.Operation.CREATE.code(),
                            Envelope.Operation.UPDATE.code(), Envelope.Operation.DELETE.code(),
                            Envelope.Operation.TRUNCATE.code(), Envelope.Operation.READ.code());

                    @Override
                    public boolean filter(MySqlDataSource item) throws Exception {
                        return item.getOperation() != null && eventTypeArr.contains(item.getOperation());
                    }
                });
        // One side-output tag is made per handler label. The label also serves as the tag id and
        // later as the sink name.
        Map<String, OutputTag> tagMap = new HashMap<>();
        for (String label : cdcHandlers.keySet()) {
            tagMap.put(label, new OutputTag<MySqlDataSource>(label, TypeInformation.of(MySqlDataSource.class)));
        }
        SingleOutputStreamOperator<MySqlDataSource> splitStream = filterItems
                .process(new ProcessFunction<MySqlDataSource, MySqlDataSource>() {
                    @Override
                    public void processElement(MySqlDataSource value, Context ctx, Collector<MySqlDataSource> out)
                            throws Exception {
                        // Example with labels "order", "a,b" and "user_\d+": table order hits its
                        // tag directly. Table b misses the exact lookup but is found in the comma
                        // split of "a,b". Table user_7 matches only the regex. When several labels
                        // match, HashMap iteration order decides which tag wins, and only that one
                        // receives the event.
                        String tb = value.getSource().get("table").toString();
                        if (!tagMap.containsKey(tb)) {
                            Boolean matches = false;
                            for (String tagKey : tagMap.keySet()) {
                                if (Arrays.asList(tagKey.split(",")).contains(tb)) {
                                    matches = true;
                                    ctx.output(tagMap.get(tagKey), value);
                                    break;
                                } else if (Pattern.compile(tagKey).matcher(tb).matches()) {
                                    matches = true;
                                    ctx.output(tagMap.get(tagKey), value);
                                    break;
                                }
                            }
                            // An event that matches no label goes to the main output, which this
                            // job attaches no sink to.
                            if (!matches) {
                                out.collect(value);
                            }
                        } else {
                            ctx.output(tagMap.get(tb), value);
                        }
                    }
                });
        for (Map.Entry<String, OutputTag> entry : tagMap.entrySet()) {
            DataStream outputStream = splitStream.getSideOutput(entry.getValue());
            // Only the first handler from the inner map's iterator is used for a label; others
            // registered under the same label are never called.
            CdcHandler consumer = cdcHandlers.get(entry.getKey()).values().iterator().next();
            // The anonymous sink captures consumer and is serialized with the job. With
            // reduceParallelism above one, several sink subtasks call handle at the same time.
            outputStream.addSink(new SinkFunction<MySqlDataSource>() {
                @Override
                public void invoke(MySqlDataSource value, Context context) throws Exception {
                    consumer.handle(value);
                }
            }).name(entry.getValue().getId()).setParallelism(cdcProperties.getReduceParallelism());//多线程处理
        }
        // Submits and runs the job. The call stays inside the thread that invoked run for as long
        // as the streaming job keeps running.
        env.execute("Print MySQL Snapshot + Binlog");
    }
}
