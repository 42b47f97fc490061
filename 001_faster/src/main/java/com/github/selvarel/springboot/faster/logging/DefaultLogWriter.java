/*
 * Serializes each queued request log map to JSON with Jackson and writes it as one INFO line
 * through SLF4J. It runs on the worker thread inherited from QueueLogWriter.
 */
package com.github.selvarel.springboot.faster.logging;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DefaultLogWriter extends QueueLogWriter implements RequestLogWriter {

    private static Logger logger = LoggerFactory.getLogger(DefaultLogWriter.class);

    private ObjectMapper objectMapper;

    @Override
    protected void flush(RequestLogEntity log) throws Exception {
        logger.info(objectMapper.writeValueAsString(log.getLog()));
    }

    @Autowired(required = false)
    public void setObjectMapper(ObjectMapper objectMapper) {
        // Null input falls back to a fresh default ObjectMapper.
        this.objectMapper = (objectMapper == null) ? new ObjectMapper() : objectMapper;
    }
}
