package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.JobLogDetail;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 定时任务执行详情表 映射层。
 * </p>
 *
 */
@Mapper
public interface JobLogDetailMapper extends BaseMapper<JobLogDetail> {

}
