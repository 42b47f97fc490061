package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.User;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 用户表 映射层。
 * </p>
 *
 */
@Mapper
public interface UserMapper extends BaseMapper<User> {

}
