/*
 * Names the triggers to delete, either directly by id or through the jobs that own them. The two
 * sources can be combined, and stopSchedule says whether each trigger is unscheduled in Quartz
 * before deletion.
 */
package com.github.selvarel.springboot.faster.system.job.application.dto;

import java.util.List;

public class DeleteTriggerRequest {
  private List<Long> triggerIds;

  private List<Long> jobIds;
  
  /**
   * TriggerServiceImpl.deleteTrigger treats a null value as false.
   */
  private Boolean stopSchedule;

  /**
   * Only triggerIds is filled in, so jobIds stays null and contributes nothing.
   */
  public static DeleteTriggerRequest ofTriggers(List<Long> triggerIds, Boolean stopSchedule) {
    DeleteTriggerRequest deleteTriggerRequest = new DeleteTriggerRequest();
    deleteTriggerRequest.setTriggerIds(triggerIds);
    deleteTriggerRequest.setStopSchedule(stopSchedule);
    return deleteTriggerRequest;
  }

  /**
   * Only jobIds is filled in, so deletion covers every trigger the gateway returns for those jobs.
   */
  public static DeleteTriggerRequest ofJobs(List<Long> jobIds, Boolean stopSchedule) {
    DeleteTriggerRequest deleteTriggerRequest = new DeleteTriggerRequest();
    deleteTriggerRequest.setJobIds(jobIds);
    deleteTriggerRequest.setStopSchedule(stopSchedule);
    return deleteTriggerRequest;
  }

  public List<Long> getTriggerIds() {
    return triggerIds;
  }

  public void setTriggerIds(List<Long> triggerIds) {
    this.triggerIds = triggerIds;
  }

  public List<Long> getJobIds() {
    return jobIds;
  }

  public void setJobIds(List<Long> jobIds) {
    this.jobIds = jobIds;
  }
  
  public Boolean getStopSchedule() {
    return stopSchedule;
  }

  public void setStopSchedule(Boolean stopSchedule) {
    this.stopSchedule = stopSchedule;
  }
}
