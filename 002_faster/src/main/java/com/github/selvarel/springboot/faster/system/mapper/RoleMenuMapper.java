package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.RoleMenu;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 角色菜单表 映射层。
 * </p>
 *
 */
@Mapper
public interface RoleMenuMapper extends BaseMapper<RoleMenu> {

}
