package com.github.selvarel.springboot.faster.system.workflow.application.dto;

import java.util.Map;

/**
 * Starts the latest version of the process definition with this key.
 */
public class StartProcessRequest
{
    /**
     * Always resolves to the newest deployed version; an older version cannot be chosen here.
     */
    private String key;
    private String businessKey;
    /**
     * Process variables set on the new instance.
     */
    private Map<String, Object> params;
    /**
     * Optional; null starts at the start event.
     */
    private StageStartActivity stageStartAcitivity;

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getBusinessKey()
    {
        return businessKey;
    }

    public void setBusinessKey(String businessKey)
    {
        this.businessKey = businessKey;
    }

    public Map<String, Object> getParams()
    {
        return params;
    }

    public void setParams(Map<String, Object> params)
    {
        this.params = params;
    }

    public StageStartActivity getStageStartAcitivity()
    {
        return stageStartAcitivity;
    }

    public void setStageStartAcitivity(StageStartActivity stageStartAcitivity)
    {
        this.stageStartAcitivity = stageStartAcitivity;
    }

    /**
     * Starts the instance at a given activity instead of the start event. atLine starts on the
     * transition with this id, else beforeActivity starts before it and otherwise after it.
     */
    public static class StageStartActivity
    {
        /**
         * Id of an activity, or of a sequence flow when atLine is true.
         */
        private String activityId;
        /**
         * Checked first: with atLine and beforeActivity both true, the start is on the transition.
         */
        private Boolean atLine;
        /**
         * When false, the start is after the activity, so the activity itself is not executed.
         */
        private Boolean beforeActivity;
        /**
         * Skips the execution listeners and input/output mappings of the start.
         */
        private Boolean skipListeners;

        public String getActivityId()
        {
            return activityId;
        }

        public void setActivityId(String activityId)
        {
            this.activityId = activityId;
        }

        public Boolean getAtLine()
        {
            return atLine;
        }

        public void setAtLine(Boolean atLine)
        {
            this.atLine = atLine;
        }

        public Boolean getBeforeActivity()
        {
            return beforeActivity;
        }

        public void setBeforeActivity(Boolean beforeActivity)
        {
            this.beforeActivity = beforeActivity;
        }

        public Boolean getSkipListeners()
        {
            return skipListeners;
        }

        public void setSkipListeners(Boolean skipListeners)
        {
            this.skipListeners = skipListeners;
        }
    }
}
