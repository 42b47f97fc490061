package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.UserPost;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 用户岗位表 映射层。
 * </p>
 *
 */
@Mapper
public interface UserPostMapper extends BaseMapper<UserPost> {

}
