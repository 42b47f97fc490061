package com.github.selvarel.springboot.faster.system.mapper;

import com.github.selvarel.springboot.faster.system.entity.UserToken;
import com.mybatisflex.core.BaseMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 *  映射层。
 * </p>
 *
 */
@Mapper
public interface UserTokenMapper extends BaseMapper<UserToken> {

}
