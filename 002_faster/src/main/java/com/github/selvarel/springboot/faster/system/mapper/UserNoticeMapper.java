package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.UserNotice;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * 用户公告关系表 Mapper 接口。
 *
 */
@Mapper
public interface UserNoticeMapper extends BaseMapper<UserNotice> {

}
