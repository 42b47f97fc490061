package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.Role;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 角色表 映射层。
 * </p>
 *
 */
@Mapper
public interface RoleMapper extends BaseMapper<Role> {

}
