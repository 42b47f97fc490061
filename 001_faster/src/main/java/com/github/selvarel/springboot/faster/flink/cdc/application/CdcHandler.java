/*
 * Callback that the CDC pipeline calls once per captured row change; it is Serializable because
 * instances travel inside Flink sink functions.
 */
package com.github.selvarel.springboot.faster.flink.cdc.application;

import com.github.selvarel.springboot.faster.flink.cdc.application.dto.MySqlDataSource;

import java.io.Serializable;

public interface CdcHandler extends Serializable {

    /**
     * 监听到表数据变化
     * 
     * @param source
     */
    public void handle(MySqlDataSource source);
}
