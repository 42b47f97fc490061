package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.JobLog;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 定时任务执行表 映射层。
 * </p>
 *
 */
@Mapper
public interface JobLogMapper extends BaseMapper<JobLog> {

}
