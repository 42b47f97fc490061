package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.DictType;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 字典分类表 映射层。
 * </p>
 *
 */
@Mapper
public interface DictTypeMapper extends BaseMapper<DictType> {

}
