/*
 * Outputs one log map; isPreResponse is true only for preLog entries.
 */
package com.github.selvarel.springboot.faster.logging;

import java.util.Map;

public interface RequestLogWriter {
	void write(Map<String, Object> requestLogEntity, boolean isPreResponse);
}
