package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.LocaleSource;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 系统表 映射层。
 * </p>
 *
 */
@Mapper
public interface LocaleSourceMapper extends BaseMapper<LocaleSource> {

}
