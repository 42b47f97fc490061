/*
 * MyBatis-Flex mapper for Log rows, with one extra write beyond BaseMapper's methods.
 */
package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.Log;
import com.github.selvarel.springboot.faster.system.log.domain.SysLog;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 系统表 映射层。
 * </p>
 *
 */
@Mapper
public interface LogMapper extends BaseMapper<Log> {
    /**
     * Binds a domain SysLog rather than a Log entity; the gateway discards the int.
     */
    int insertOrDuplicateUpdate(SysLog entity);
}
