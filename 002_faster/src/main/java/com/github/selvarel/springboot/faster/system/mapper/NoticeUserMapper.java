package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.NoticeUser;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 公告收件箱表 映射层。
 * </p>
 *
 */
@Mapper
public interface NoticeUserMapper extends BaseMapper<NoticeUser> {

}
