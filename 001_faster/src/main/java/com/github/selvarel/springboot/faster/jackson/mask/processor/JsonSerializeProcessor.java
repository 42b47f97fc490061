package com.github.selvarel.springboot.faster.jackson.mask.processor;

import java.util.Map;

/**
 * json序列化脱敏处理器接口
 * 
 */
public interface JsonSerializeProcessor<T> {

    /**
     * 脱敏器在系统定义的名字，不可重复
     * 
     * @return
     */
    String name();

    /**
     * 脱敏器业务实现
     * 
     * @param paramMap 脱敏器参数
     * @return
     */
    T serialize(T source, Map<String, Object> paramMap);
}
