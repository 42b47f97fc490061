package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.Post;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 岗位表 映射层。
 * </p>
 *
 */
@Mapper
public interface PostMapper extends BaseMapper<Post> {

}
