package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.File;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 文件管理表 映射层。
 * </p>
 *
 */
@Mapper
public interface FileMapper extends BaseMapper<File> {

}
