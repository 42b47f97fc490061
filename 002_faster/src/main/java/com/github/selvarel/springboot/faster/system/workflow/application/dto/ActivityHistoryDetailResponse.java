/*
 * Carries one activity history entry for a response: the activity id, its instance state as an
 * Integer code and its duration as a Long, each with a getter and setter that do no checks.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

public class ActivityHistoryDetailResponse
{
    private String activityId;
    private Integer activityInstanceState;
    private Long duration;

    public String getActivityId()
    {
        return activityId;
    }

    public void setActivityId(String activityId)
    {
        this.activityId = activityId;
    }

    public Integer getActivityInstanceState()
    {
        return activityInstanceState;
    }

    public void setActivityInstanceState(Integer activityInstanceState)
    {
        this.activityInstanceState = activityInstanceState;
    }

    public Long getDuration()
    {
        return duration;
    }

    public void setDuration(Long duration)
    {
        this.duration = duration;
    }
}
