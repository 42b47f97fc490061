package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.UserRole;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 用户角色表 映射层。
 * </p>
 *
 */
@Mapper
public interface UserRoleMapper extends BaseMapper<UserRole> {

}
