/*
 * Handles both writing and reading request logs when app.module.log.storage is db or absent. As a
 * QueueLogWriter it persists each request log entity through LogGateway in flush. As a LogService
 * it turns a query request into a QueryLogDO, pages it through the same gateway and converts the
 * results to responses.
 */
package com.github.selvarel.springboot.faster.system.log.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.logging.QueueLogWriter;
import com.github.selvarel.springboot.faster.system.log.application.dto.LogDetailResponse;
import com.github.selvarel.springboot.faster.system.log.application.dto.QueryLogRequest;
import com.github.selvarel.springboot.faster.system.log.domain.SysLog;
import com.github.selvarel.springboot.faster.system.log.domain.gateway.LogGateway;
import com.github.selvarel.springboot.faster.system.log.domain.gateway.QueryLogDO;
import com.github.selvarel.springboot.faster.util.DateUtil;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 日志的新增是放入队列存储，采用异步写入模式
 * </p>
 *
 */
@ConditionalOnClass({ SqlSessionFactoryBean.class })
@ConditionalOnProperty(prefix = "app.module.log", name = "storage", havingValue = "db", matchIfMissing = true)
public class LogServiceImpl extends QueueLogWriter implements LogService {
    private static final Logger logger = LoggerFactory.getLogger(LogServiceImpl.class);
    private LogGateway logGateway;

    public LogServiceImpl(LogGateway logGateway) {
        this.logGateway = logGateway;
    }

    @Override
    protected void flush(RequestLogEntity log) throws Exception {
        // SysLog.of may return null; such an entry is dropped without a write.
        SysLog sysLog = SysLog.of(log);
        if (sysLog != null) {
            logGateway.writeLog(sysLog);
        }
    }

    @Override
    public PagedList<LogDetailResponse> queryLogList(QueryLogRequest request) {
        QueryLogDO query = new QueryLogDO();
        query.setKeyword(request.getKeyword());
        query.setError(request.getError());
        query.setModule(request.getModule());
        query.setRequestMethod(request.getRequestMethod());
        query.setRequestUrl(request.getRequestUrl());
        query.setUserId(request.getOperateUser());
        query.setSearchNullableMethodNote(request.getSearchNullableMethodNote());
        // A blank start or end time leaves that bound unset; any text must follow the pattern
        // yyyy-MM-dd HH:mm:ss.
        if (StringUtils.hasText(request.getStartTime())) {
            query.setStartTime(DateUtil.parseDateTime(request.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        if (StringUtils.hasText(request.getEndTime())) {
            query.setEndTime(DateUtil.parseDateTime(request.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        query.setPageIndex(request.getPageIndex());
        query.setPageSize(request.getPageSize());
        // Paging values pass through unchanged for the gateway to apply, and each SysLog on the
        // returned page is converted with LogDetailResponse::of.
        PagedList<SysLog> dataList = logGateway.paginateLog(query);
        return PagedList.of(dataList, LogDetailResponse::of);
    }

}
