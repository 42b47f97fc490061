/*
 * Declares the trigger operations of the job module: saving, updating, deleting and querying
 * stored triggers, moving a trigger through start, stop, pause, resume and restart, running its
 * job once, and previewing a cron expression.
 */
package com.github.selvarel.springboot.faster.system.job.application;

import com.github.selvarel.springboot.faster.system.job.application.dto.AddTriggerRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.DeleteTriggerRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.QueryTriggerRequest;
import com.github.selvarel.springboot.faster.system.job.application.dto.TriggerDetailResponse;
import com.github.selvarel.springboot.faster.system.job.application.dto.UpdateTriggerRequest;

import java.util.List;

public interface TriggerService {
  void addTrigger(AddTriggerRequest request);

  void updateTrigger(UpdateTriggerRequest request);

  void deleteTrigger(DeleteTriggerRequest request);

  /**
   * Stops every trigger found for each given job id; job ids with no triggers are skipped.
   */
  void stopTriggerByJobIds(List<Long> jobIds);

  void restartTriggersByJobId(Long jobId);

  TriggerDetailResponse getTrigger(Long triggerId);

  List<TriggerDetailResponse> queryTriggers(QueryTriggerRequest request);

  /**
   * All triggers of the job that are not deleted.
   */
  List<TriggerDetailResponse> getTriggersByJobId(Long jobId);

  void start(Long id);

  void stop(Long id);

  void pause(Long id);

  void resume(Long id);

  void restart(Long id);

  /**
   * Runs the trigger's job one time right away; a stopped job is refused.
   */
  void executeOnce(Long id);

  /**
   * Returns the next three fire times after now as formatted strings; the implementation throws a
   * RuntimeException for a null, zero-length or unparsable expression.
   */
  List<String> validateCronExpression(String executeExpression);
}
