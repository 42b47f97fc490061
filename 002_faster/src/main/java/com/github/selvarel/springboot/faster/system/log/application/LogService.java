/*
 * Defines the log query contract: a QueryLogRequest goes in, and one page of LogDetailResponse
 * items comes back.
 */
package com.github.selvarel.springboot.faster.system.log.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.log.application.dto.LogDetailResponse;
import com.github.selvarel.springboot.faster.system.log.application.dto.QueryLogRequest;

/**
 * <p>
 * 日志 服务接口
 * </p>
 *
 */

public interface LogService {

    PagedList<LogDetailResponse> queryLogList(QueryLogRequest request);
}
