package com.github.selvarel.springboot.faster.flink.cdc.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from app.module.cdc.*: the MySQL server to read the binlog of, where to start, and which
 * handler bean takes which tables.
 */
@ConfigurationProperties(prefix = "app.module.cdc")
public class CdcProperties {

    /**
     * Defaults point at a local server on the standard MySQL port.
     */
    private String hostName = "127.0.0.1";
    private int port = 3306;
    private String username;
    private String password;
    /**
     * No default. Needed whenever tables is empty, because the captured table list is built from
     * it.
     */
    private String[] database;
    /** time zone of the MySQL server */
    private String serverTimeZone = "Asia/Shanghai";
    /** captured tables as "db.table" (regular expressions allowed); empty means every table of the databases */
    private String[] tables = {};
    /** server id or range, such as "5400-5404"; unset lets the connector choose */
    private String serverId;
    /**
     * See StartupOptions for what each value means.
     */
    private StartupOptions startup = StartupOptions.initial;
    /** binlog file and position to start from when startup is offset */
    private String binlogFile;
    /**
     * Used only together with binlogFile.
     */
    private long binlogPosition;
    /** checkpoint interval, milliseconds */
    private long syncInterval = 3000;
    /**
     * Flink accepts only a positive parallelism.
     */
    private int mapParallelism = 1;
    private int reduceParallelism = 1;
    /** handler bean name to the tables it takes: a table name, a comma-separated list or a regular expression */
    private Map<String, String> handlers = new LinkedHashMap<>();

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerTimeZone() {
        return serverTimeZone;
    }

    public void setServerTimeZone(String serverTimeZone) {
        this.serverTimeZone = serverTimeZone;
    }

    public String[] getDatabase() {
        return database;
    }

    public void setDatabase(String[] database) {
        this.database = database;
    }

    public String[] getTables() {
        return tables;
    }

    public void setTables(String[] tables) {
        this.tables = tables;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public StartupOptions getStartup() {
        return startup;
    }

    public void setStartup(StartupOptions startup) {
        this.startup = startup;
    }

    public String getBinlogFile() {
        return binlogFile;
    }

    public void setBinlogFile(String binlogFile) {
        this.binlogFile = binlogFile;
    }

    public long getBinlogPosition() {
        return binlogPosition;
    }

    public void setBinlogPosition(long binlogPosition) {
        this.binlogPosition = binlogPosition;
    }

    public long getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(long syncInterval) {
        this.syncInterval = syncInterval;
    }

    public int getMapParallelism() {
        return mapParallelism;
    }

    public void setMapParallelism(int mapParallelism) {
        this.mapParallelism = mapParallelism;
    }

    public int getReduceParallelism() {
        return reduceParallelism;
    }

    public void setReduceParallelism(int reduceParallelism) {
        this.reduceParallelism = reduceParallelism;
    }

    public Map<String, String> getHandlers() {
        return handlers;
    }

    public void setHandlers(Map<String, String> handlers) {
        this.handlers = handlers;
    }

    /**
     * initial: snapshot then binlog; earliest / latest: binlog from its start / end; offset: from
     * binlogFile and binlogPosition.
     */
    public static enum StartupOptions {
        /**
         * offset needs binlogFile; without it, no start position is built.
         */
        initial, earliest, latest, offset
    }
}
