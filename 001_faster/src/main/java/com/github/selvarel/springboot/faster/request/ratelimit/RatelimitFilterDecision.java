package com.github.selvarel.springboot.faster.request.ratelimit;

import java.time.Duration;

/**
 * 判断请求是否超过限流次数
 */
public interface RatelimitFilterDecision {

	/**
	 * 记录key的一次请求；窗口time内第一次请求开始计数，窗口结束后重新计数
	 * @param key
	 * @param maxCount 窗口内允许的最大请求次数
	 * @param time 窗口时长
	 * @return 本次请求是否超过maxCount
	 */
	boolean isLimit(String key, Long maxCount, Duration time);

}
