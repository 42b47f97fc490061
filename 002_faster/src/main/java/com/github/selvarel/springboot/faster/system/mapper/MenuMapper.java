/*
 * MyBatis-Flex mapper for Menu rows, adding one parameterless count method.
 */
package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.Menu;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 菜单表 映射层。
 * </p>
 *
 */
@Mapper
public interface MenuMapper extends BaseMapper<Menu> {

    /**
     * Takes no arguments, so callers cannot narrow what it counts.
     */
    int selectCount();
}
