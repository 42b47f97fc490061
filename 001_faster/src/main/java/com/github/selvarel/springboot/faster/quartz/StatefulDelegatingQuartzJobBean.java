/*
 * Delegating job whose JobDataMap Quartz saves after each run and never runs concurrently per
 * JobDetail.
 */
package com.github.selvarel.springboot.faster.quartz;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.PersistJobDataAfterExecution;

@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class StatefulDelegatingQuartzJobBean extends DelegatingQuartzJobBean {
}
