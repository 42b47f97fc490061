/*
 * Builds a Quartz scheduler instance id by joining the local host name, the application name and
 * the port with underscores, skipping any part that is absent. The port and name come from the
 * setters and must be set before Quartz asks for an id.
 */
package com.github.selvarel.springboot.faster.quartz.simple;

import com.github.selvarel.springboot.faster.util.HostUtils;

import org.quartz.SchedulerException;
import org.quartz.spi.InstanceIdGenerator;

public class HostnamePortInstanceIdGenerator implements InstanceIdGenerator {
	private int port;
	private String applicationName;

	@Override
	public String generateInstanceId() throws SchedulerException {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			String hostname = HostUtils.getLocalHostName();
			if (hostname != null) {
				stringBuilder.append(hostname);
			}
			if (applicationName != null) {
				if (!stringBuilder.isEmpty()) {
					stringBuilder.append("_");
				}
				stringBuilder.append(applicationName);
			}
			// A port of zero or below is left out, so host node1, name app and port 0 give
			// node1_app, while port 8080 gives node1_app_8080.
			if(port > 0) {
				if (!stringBuilder.isEmpty()) {
					stringBuilder.append("_");
				}
				stringBuilder.append(port);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

}
