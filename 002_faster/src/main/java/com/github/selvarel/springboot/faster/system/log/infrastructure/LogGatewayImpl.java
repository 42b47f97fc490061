/*
 * Stores and queries request log records through MyBatis-Flex on behalf of LogGateway. Writes hand
 * the domain SysLog straight to LogMapper. Reads build a QueryWrapper from whichever optional
 * filters QueryLogDO carries, page it through LogMapper, and turn each returned Log entity into a
 * SysLog with map. The injected mapper is the only state.
 */
package com.github.selvarel.springboot.faster.system.log.infrastructure;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.entity.Log;
import com.github.selvarel.springboot.faster.system.entity.table.LogTableDef;
import com.github.selvarel.springboot.faster.system.log.domain.SysLog;
import com.github.selvarel.springboot.faster.system.log.domain.gateway.LogGateway;
import com.github.selvarel.springboot.faster.system.log.domain.gateway.QueryLogDO;
import com.github.selvarel.springboot.faster.system.mapper.LogMapper;
import com.github.selvarel.springboot.faster.system.utils.PageConverter;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.QueryWrapper;

import jakarta.annotation.Resource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.util.StringUtils;

/**
 * Spring considers this class only when MyBatis-Flex's BaseMapper is on the classpath.
 */
@ConditionalOnClass({BaseMapper.class})
public class LogGatewayImpl implements LogGateway {

    @Resource
    private LogMapper logMapper;

    @Override
    public void writeLog(SysLog sysLog) {
        // The SysLog is passed through unconverted; the int the mapper returns is ignored.
        logMapper.insertOrDuplicateUpdate(sysLog);
    }

    @Override
    public PagedList<SysLog> paginateLog(QueryLogDO query) {
        // The false flag sorts by start time descending, so the newest requests come first on page
        // one.
        QueryWrapper queryWrapper = QueryWrapper.create().orderBy(LogTableDef.LOG.START_TIME, false);
        // hasText skips null, empty and whitespace-only keywords. A keyword matches when any of
        // error message, request parameters or method note is LIKE it.
        if (StringUtils.hasText(query.getKeyword())) {
            queryWrapper.where(LogTableDef.LOG.ERROR_MSG.like(query.getKeyword()).or(LogTableDef.LOG.REQUEST_PARAM.like(query.getKeyword())).or(LogTableDef.LOG.METHOD_NOTE.like(query.getKeyword())));
        }
        // The start and end bounds are both inclusive and either may be absent. With 10:00 to
        // 11:00, rows starting exactly at 10:00 or 11:00 are kept.
        if (query.getStartTime() != null) {
            queryWrapper.where(LogTableDef.LOG.START_TIME.ge(query.getStartTime()));
        }
        if (query.getEndTime() != null) {
            queryWrapper.where(LogTableDef.LOG.START_TIME.le(query.getEndTime()));
        }
        if (StringUtils.hasText(query.getModule())) {
            queryWrapper.where(LogTableDef.LOG.MODULE.eq(query.getModule()));
        }
        if (StringUtils.hasText(query.getRequestMethod())) {
            queryWrapper.where(LogTableDef.LOG.REQUEST_METHOD.eq(query.getRequestMethod()));
        }
        if (query.getUserId() != null) {
            queryWrapper.where(LogTableDef.LOG.USER.eq(query.getUserId()));
        }
        if (query.getError() != null) {
            queryWrapper.where(LogTableDef.LOG.ERROR.eq(query.getError()));
        }
        // The boolean argument decides whether the IS NOT NULL condition takes effect. It applies
        // only when searchNullableMethodNote is FALSE; null or TRUE keeps rows without a method
        // note.
        queryWrapper.where(LogTableDef.LOG.METHOD_NOTE.isNotNull(query.getSearchNullableMethodNote() != null && Boolean.FALSE.equals(query.getSearchNullableMethodNote())));

        if (StringUtils.hasText(query.getRequestUrl())) {
            queryWrapper.where(LogTableDef.LOG.REQUEST_URL.like(query.getRequestUrl()));
        }

        // Page index, size and all filters go to the database in one paginate call. The entity
        // page is then converted with map applied to each row.
        Page<Log> sourceList = logMapper.paginate(query.getPageIndex(), query.getPageSize(), queryWrapper);
        return PageConverter.convert(sourceList, this::map);
    }

    // Copies every column field by field, with the entity id becoming logId. A new column must be
    // added here too, or it reads as null.
    private SysLog map(Log entity) {
        SysLog sysLog = new SysLog();
        sysLog.setLogId(entity.getId());
        sysLog.setClassName(entity.getClassName());
        sysLog.setMethodName(entity.getMethodName());
        sysLog.setMethodNote(entity.getMethodNote());
        sysLog.setRequestMethod(entity.getRequestMethod());
        sysLog.setRequestUrl(entity.getRequestUrl());
        sysLog.setRequestIp(entity.getRequestIp());
        sysLog.setRequestParam(entity.getRequestParam());
        sysLog.setRequestHeader(entity.getRequestHeader());
        sysLog.setUserAgent(entity.getUserAgent());
        sysLog.setServer(entity.getServer());
        sysLog.setModule(entity.getModule());
        sysLog.setUser(entity.getUser());
        sysLog.setStartTime(entity.getStartTime());
        sysLog.setEndTime(entity.getEndTime());
        sysLog.setCostTime(entity.getCostTime());
        sysLog.setError(entity.getError());
        sysLog.setErrorMsg(entity.getErrorMsg());
        return sysLog;
    }
}
