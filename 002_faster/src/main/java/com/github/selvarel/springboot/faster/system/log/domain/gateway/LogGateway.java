/*
 * Domain-side port for log storage: record one SysLog entry, or fetch a filtered page of them.
 */
package com.github.selvarel.springboot.faster.system.log.domain.gateway;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.log.domain.SysLog;

public interface LogGateway {

    void writeLog(SysLog sysLog);
    
    PagedList<SysLog> paginateLog(QueryLogDO query);
}
