/*
 * Turns trigger requests into gateway calls on stored triggers and into Quartz scheduler actions
 * made through a QuartzTool. Each lifecycle method loads the trigger and, where needed, its owning
 * job from the gateway. It acts on Quartz first and writes the new trigger status back only after
 * that call returns. Bulk operations such as deleteTrigger, stopTriggerByJobIds and restart work
 * by calling stop and start for each trigger. The gateway and the scheduler are the only state the
 * methods share.
 */
package com.github.selvarel.springboot.faster.system.job.application;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.job.application.dto.AddTriggerRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.DeleteTriggerRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.QueryTriggerRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.TriggerDetailResponse;
import com.github.selvarel.springboot.faster.system.job.application.dto.UpdateTriggerRequest;
import com.github.selvarel.springboot.faster.system.job.domain.QuartzTool;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob.SysJobTrigger;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.JobGateway;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.QueryTriggerDO;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.annotation.Resource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.quartz.CronExpression;
import org.quartz.Scheduler;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;

/**
 * The bean is registered only when the Quartz Scheduler class is on the classpath and is created
 * lazily; its gateway and scheduler are injected lazily as well.
 */
@Service
@ConditionalOnClass(value = Scheduler.class)
@Lazy
public class TriggerServiceImpl implements TriggerService {
  @Resource
  @Lazy
  private JobGateway jobGateway;

  @Resource
  @Lazy
  private Scheduler scheduler;

  @Override
  public void addTrigger(AddTriggerRequest request) {
    SysJob job = request.toDomain();
    this.jobGateway.insertTrigger(job);
  }

  @Override
  public void updateTrigger(UpdateTriggerRequest request) {
    SysJob data = request.toDomain();
    this.jobGateway.updateTriggerById(data);
  }

  @Override
  @Transactional
  public void deleteTrigger(DeleteTriggerRequest request) {
    // Ids come from two sources: every trigger found for each job id, then the trigger ids given
    // directly. An id that arrives from both sources appears twice in the list.
    List<Long> triggerIds = new ArrayList<>();
    if (!ObjectUtils.isEmpty(request.getJobIds())) {
      for (Long jobId : request.getJobIds()) {
        QueryTriggerDO query = new QueryTriggerDO();
        query.setJobId(jobId);
        List<SysJobTrigger> dataList = this.jobGateway.queryTriggers(query);
        triggerIds.addAll(dataList.stream().map(trigger -> trigger.getTriggerId()).collect(Collectors.toList()));
      }
    }
    if (!ObjectUtils.isEmpty(request.getTriggerIds())) {
      triggerIds.addAll(request.getTriggerIds());
    }
    // When both lists are null or empty, nothing is stopped and nothing is deleted.
    if (!ObjectUtils.isEmpty(triggerIds)) {
      // A null stopSchedule counts as false. Stopping runs before the delete because stop loads
      // each trigger by id and unschedules it in Quartz.
      if (Boolean.TRUE.equals(request.getStopSchedule())) {
        for (Long id : triggerIds) {
          this.stop(id);
        }
      }
      // Example: jobIds [7] with triggers 11 and 12, plus triggerIds [13], deletes 11, 12 and 13
      // in a single gateway call.
      this.jobGateway.deleteTriggers(SysJobTrigger.of(triggerIds, true));
    }
  }

  @Override
  @Transactional
  public void stopTriggerByJobIds(List<Long> jobIds) {
    // A null list throws NullPointerException at the loop.
    for (Long jobId : jobIds) {
      QueryTriggerDO query = new QueryTriggerDO();
      query.setJobId(jobId);
      List<SysJobTrigger> dataList = this.jobGateway.queryTriggers(query);
      if (!ObjectUtils.isEmpty(dataList)) {
        for (SysJobTrigger data : dataList) {
          this.stop(data.getTriggerId());
        }
      }
    }
  }

  @Override
  @Transactional
  public void restartTriggersByJobId(Long jobId) {
    QueryTriggerRequest request = new QueryTriggerRequest();
    request.setJobId(jobId);
    List<TriggerDetailResponse> triggers = this.queryTriggers(request);
    // Only running triggers are restarted; paused and stopped ones are left untouched.
    for (TriggerDetailResponse trigger : triggers) {
      if (CommonConstant.JOB_STATE_RUNNING.equals(trigger.getStatus())) {
        this.restart(trigger.getId());
      } else if (CommonConstant.JOB_STATE_PAUSE.equals(trigger.getStatus())) {
      }
    }
  }

  @Override
  public TriggerDetailResponse getTrigger(Long id) {
    SysJobTrigger data = this.jobGateway.getTrigger(id);
    // A missing id fails here with IllegalArgumentException instead of returning null.
    Assert.notNull(data, "任务不存在");
    return TriggerDetailResponse.of(data);
  }

  @Override
  public List<TriggerDetailResponse> queryTriggers(QueryTriggerRequest request) {
    QueryTriggerDO query = new QueryTriggerDO();
    query.setJobId(request.getJobId());
    query.setStatus(request.getStatus());
    List<SysJobTrigger> dataList = this.jobGateway.queryTriggers(query);
    return dataList.stream().map(TriggerDetailResponse::of).collect(Collectors.toList());
  }

  @Override
  public List<TriggerDetailResponse> getTriggersByJobId(Long jobId) {
    QueryTriggerRequest request = new QueryTriggerRequest();
    request.setJobId(jobId);
    return this.queryTriggers(request);
  }

  @Override
  @Transactional
  public void start(Long id) {
    SysJobTrigger trigger = jobGateway.getTrigger(id);
    SysJob job = jobGateway.getJob(trigger.getJobId());
    // A trigger under a stopped job is refused before any Quartz call, so its stored status stays
    // as it was.
    if (CommonConstant.STATUS_STOP.equals(job.getStatus())) {
      throw new RuntimeException("请先启用任务");
    }
    // Replaces the job's trigger list with this one trigger, so startTrigger works on it alone.
    job.setTriggerList(Arrays.asList(trigger));
    this.getQuartzTool().startTrigger(job);
    this.jobGateway.updateTriggerStatus(id, CommonConstant.JOB_STATE_RUNNING);
  }

  @Override
  @Transactional
  public void stop(Long id) {
    SysJobTrigger trigger = this.jobGateway.getTrigger(id);
    SysJob job = this.jobGateway.getJob(trigger.getJobId());
    // The check applies only when the trigger is not already stopped. Stopping an already stopped
    // trigger of a disabled job still goes through, while a running or paused one under a stopped
    // job is refused.
    if (!CommonConstant.JOB_STATE_STOP.equals(trigger.getStatus()) && CommonConstant.STATUS_STOP.equals(job.getStatus())) {
      throw new RuntimeException("请先启用任务");
    }
    QuartzTool quartzTool = this.getQuartzTool();
    quartzTool.stopTrigger(trigger);
    quartzTool.deleteJobWithoutTriggers(job);
    this.jobGateway.updateTriggerStatus(id, CommonConstant.JOB_STATE_STOP);
  }

  @Override
  @Transactional
  public void pause(Long id) {
    // Unlike start and stop, pause and resume do not check the job's status.
    SysJobTrigger trigger = this.jobGateway.getTrigger(id);
    this.getQuartzTool().pauseTrigger(trigger);
    this.jobGateway.updateTriggerStatus(id, CommonConstant.JOB_STATE_PAUSE);
  }

  @Override
  @Transactional
  public void resume(Long id) {
    SysJobTrigger trigger = jobGateway.getTrigger(id);
    this.getQuartzTool().resumeTrigger(trigger);
    this.jobGateway.updateTriggerStatus(id, CommonConstant.JOB_STATE_RUNNING);
  }

  @Override
  @Transactional
  public void restart(Long id) {
    // Stop has to come first: it unschedules the trigger and marks it stopped, and start then
    // schedules it again and marks it running.
    this.stop(id);
    this.start(id);
  }

  /**
   * Quartz fires the job once under a one-off trigger of its own, so the trigger itself is neither
   * started nor changed.
   */
  @Override
  public void executeOnce(Long id) {
    SysJobTrigger trigger = this.jobGateway.getTrigger(id);
    SysJob job = this.jobGateway.getJob(trigger.getJobId());
    if (CommonConstant.STATUS_STOP.equals(job.getStatus())) {
      throw new RuntimeException("请先启用任务");
    }
    this.getQuartzTool().executeJobOnce(job);
  }

  @Override
  public List<String> validateCronExpression(String cronExpression) {
    if (ObjectUtils.isEmpty(cronExpression)) {
      throw new RuntimeException("表达式不能为空");
    }
    try {
      CronExpression cron = new CronExpression(cronExpression);
      List<String> list = new ArrayList<>();
      int maxCount = 3;
      // Each search starts after the previous result, giving consecutive fire times. Example: for
      // "0 0 12 * * ?" checked at 10:00, the result is today, tomorrow and the day after, each at
      // 12:00:00.
      Date compareDate = DateUtil.toDate(DateUtil.currentDateTime());
      for (int i = 0; i < maxCount; i++) {
        Date nextDate = cron.getNextValidTimeAfter(compareDate);
        list.add(DateUtil.format(DateUtil.toLocalDateTime(nextDate), "yyyy-MM-dd HH:mm:ss"));
        compareDate = nextDate;
      }
      return list;
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * A new wrapper is built on each call around the one injected scheduler, and no QuartzTool
   * instance is kept between calls.
   */
  private QuartzTool getQuartzTool() {
    return new QuartzTool(this.scheduler);
  }
}
