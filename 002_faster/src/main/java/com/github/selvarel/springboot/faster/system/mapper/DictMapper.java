package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.Dict;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 字典表 映射层。
 * </p>
 *
 */
@Mapper
public interface DictMapper extends BaseMapper<Dict> {

}
