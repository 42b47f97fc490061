package com.github.selvarel.springboot.faster.request.repeat;

import java.time.Duration;

/**
 * 判断请求是否重复
 */
public interface RepeatFilterDecision {

	/**
	 * key未记录或已过期时，记录key值为value，有效期为duration，并返回false；
	 * key已记录且未过期时，不做任何操作，返回true；
	 * @param key
	 * @param value
	 * @param duration
	 * @return 是否为重复请求
	 */
	boolean isRepeat(String key, String value, Duration duration);

}
