package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.Notice;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 公告表 映射层。
 * </p>
 *
 */
@Mapper
public interface NoticeMapper extends BaseMapper<Notice> {

}
