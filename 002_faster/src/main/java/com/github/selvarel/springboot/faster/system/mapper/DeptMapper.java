package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.Dept;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 部门表 映射层。
 * </p>
 *
 */
@Mapper
public interface DeptMapper extends BaseMapper<Dept> {

}
