/*
 * Describes a rejection: where the process currently is, where it should return to, and an
 * optional reason. The current position is a process instance id, a task id or both, built by the
 * CurrentProcessInstance factories. The target is either a task id, or an activity type with a
 * first-or-last flag, built by the TargetProcessInstance factories. isValid is the check to run
 * before use, and it covers only the current position and whether a target exists.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.dto;

public class RejectProcessRequest
{
    private CurrentProcessInstance currentProcessInstance;
    private TargetProcessInstance targetProcessInstance;
    private String rejectReason;

    /**
     * Leaves rejectReason null, so the reason is optional.
     */
    public RejectProcessRequest(CurrentProcessInstance currentProcessInstance,
            TargetProcessInstance targetProcessInstance)
    {
        this(currentProcessInstance, targetProcessInstance, null);
    }

    public RejectProcessRequest(CurrentProcessInstance currentProcessInstance,
            TargetProcessInstance targetProcessInstance, String rejectReason)
    {
        this.currentProcessInstance = currentProcessInstance;
        this.targetProcessInstance = targetProcessInstance;
        this.rejectReason = rejectReason;
    }

    public CurrentProcessInstance getCurrentProcessInstance()
    {
        return currentProcessInstance;
    }

    /**
     * Setters allow changes after construction, so isValid reflects the state at the moment it is
     * called.
     */
    public void setCurrentProcessInstance(CurrentProcessInstance currentProcessInstance)
    {
        this.currentProcessInstance = currentProcessInstance;
    }

    public String getRejectReason()
    {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason)
    {
        this.rejectReason = rejectReason;
    }

    public TargetProcessInstance getTargetProcessInstance()
    {
        return targetProcessInstance;
    }

    public void setTargetProcessInstance(TargetProcessInstance targetProcessInstance)
    {
        this.targetProcessInstance = targetProcessInstance;
    }

    /**
     * Checks only that a target object exists, not its fields. For example,
     * ofProcessInstanceId("p1") with TargetProcessInstance.ofTaskId(null) still returns true.
     * Using ofTaskId(null) as the current side returns false, because both of its ids are null.
     */
    public boolean isValid()
    {
        return currentProcessInstance != null &&
                currentProcessInstance.isValid() && targetProcessInstance != null;
    }

    /**
     * Each factory sets only the ids it names and leaves the rest null, so isValid holds whenever
     * at least one non-null id was given.
     */
    public static class CurrentProcessInstance
    {
        private String processInstanceId;
        private String taskId;

        public static CurrentProcessInstance ofProcessInstanceId(String processInstanceId)
        {
            CurrentProcessInstance currentProcessInstance = new CurrentProcessInstance();
            currentProcessInstance.setProcessInstanceId(processInstanceId);
            return currentProcessInstance;
        }

        public static CurrentProcessInstance ofTaskId(String taskId)
        {
            CurrentProcessInstance currentProcessInstance = new CurrentProcessInstance();
            currentProcessInstance.setTaskId(taskId);
            return currentProcessInstance;
        }

        public static CurrentProcessInstance ofProcessInstanceAndTaskId(String processInstanceId, String taskId)
        {
            CurrentProcessInstance currentProcessInstance = new CurrentProcessInstance();
            currentProcessInstance.setProcessInstanceId(processInstanceId);
            currentProcessInstance.setTaskId(taskId);
            return currentProcessInstance;
        }

        /**
         * True when either id is present; both being null is the only invalid case.
         */
        public boolean isValid()
        {
            return processInstanceId != null || taskId != null;
        }

        public String getProcessInstanceId()
        {
            return processInstanceId;
        }

        public void setProcessInstanceId(String processInstanceId)
        {
            this.processInstanceId = processInstanceId;
        }

        public String getTaskId()
        {
            return taskId;
        }

        public void setTaskId(String taskId)
        {
            this.taskId = taskId;
        }
    }

    /**
     * Used in two shapes: a taskId alone, or an activityType with firstActivity. The fields a
     * shape does not use stay null.
     */
    public static class TargetProcessInstance
    {
        private String taskId;
        private String activityType;
        /**
         * A boxed Boolean, so it is null for a target built by ofTaskId; a reader must handle that
         * before unboxing.
         */
        private Boolean firstActivity;

        public static TargetProcessInstance ofTaskId(String taskId)
        {
            TargetProcessInstance targetProcessInstance = new TargetProcessInstance();
            targetProcessInstance.setTaskId(taskId);
            return targetProcessInstance;
        }

        /**
         * The primitive boolean parameter means this factory never stores null in firstActivity.
         */
        public static TargetProcessInstance ofActivityType(String activityType, boolean firstActivity)
        {
            TargetProcessInstance targetProcessInstance = new TargetProcessInstance();
            targetProcessInstance.setActivityType(activityType);
            targetProcessInstance.setFirstActivity(firstActivity);
            return targetProcessInstance;
        }

        /**
         * Same as ofActivityType("userTask", true); ofLastUserTask below is the same call with
         * false.
         */
        public static TargetProcessInstance ofFirstUserTask()
        {
            TargetProcessInstance targetProcessInstance = new TargetProcessInstance();
            targetProcessInstance.setActivityType("userTask");
            targetProcessInstance.setFirstActivity(true);
            return targetProcessInstance;
        }

        public static TargetProcessInstance ofLastUserTask()
        {
            TargetProcessInstance targetProcessInstance = new TargetProcessInstance();
            targetProcessInstance.setActivityType("userTask");
            targetProcessInstance.setFirstActivity(false);
            return targetProcessInstance;
        }

        public String getTaskId()
        {
            return taskId;
        }

        public void setTaskId(String taskId)
        {
            this.taskId = taskId;
        }

        public String getActivityType()
        {
            return activityType;
        }

        public void setActivityType(String activityType)
        {
            this.activityType = activityType;
        }

        public Boolean getFirstActivity()
        {
            return firstActivity;
        }

        public void setFirstActivity(Boolean firstActivity)
        {
            this.firstActivity = firstActivity;
        }
    }
}
