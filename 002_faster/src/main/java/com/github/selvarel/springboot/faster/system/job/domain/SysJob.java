/*
 * Holds the job aggregate passed between the request objects, the responses and storage, along
 * with helpers for the execute parameters. toParameterMap turns the submitted name/value list into
 * an ordered map, mapToJson turns that map into JSON text, and jsonToMap reads the text back into
 * a map. Both of methods build rows that carry only a deletion flag, each stamped with the current
 * user and time. The nested trigger, run-log and log-line types hold data only; a job carries its
 * triggers in triggerList and, when a run is being reported, that run in jobLog.
 */
package com.github.selvarel.springboot.faster.system.job.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.system.job.application.dto.JobParameterDTO;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * A scheduled job with its triggers; a run log travels on the job as jobLog. Execute parameters
 * are a name-to-value map, stored as JSON.
 */
public class SysJob {

    /**
     * One mapper with default settings is shared by both JSON helpers. Jackson's ObjectMapper can
     * be used from many threads once it is configured, and nothing here changes its settings.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    private Long jobId;
    private String jobName;
    private String jobGroup;
    private String remark;
    private String executeClass;
    private String executeMethod;
    /**
     * Kept as a map on the job, while the run log keeps the same parameters as JSON text;
     * mapToJson and jsonToMap convert between the two.
     */
    private Map<String, Object> executeParameter;
    private Boolean concurrency;
    private String errorMail;
    private Integer status;
    private Boolean del;
    private LocalDateTime createTime;
    private Long createUserId;
    private LocalDateTime updateTime;
    private Long updateUserId;
    private List<SysJobTrigger> triggerList;
    /**
     * Set only while the job is carrying a run; JobLogResponse.of reads every run field from it.
     */
    private SysJobLog jobLog;

    /**
     * One job per id carrying only the deletion flag and the current user and time, as the soft
     * delete writes them.
     */
    public static List<SysJob> of(List<Long> ids, Boolean del) {
        // A null list throws NullPointerException and an empty one gives an empty list. Each
        // element reads the clock and the user lookup separately, so ids 5 and 6 can get update
        // times a moment apart.
        return ids.stream().map(id -> {
            SysJob job = new SysJob();
            job.setJobId(id);
            job.setDel(del);
            job.setUpdateTime(DateUtil.currentDateTime());
            job.setUpdateUserId(AuthenticationUtil.currentUserId());
            return job;
        }).collect(Collectors.toList());
    }

    /**
     * Parameters keep their order; entries without a name are skipped and a later name replaces
     * an earlier one. A null or empty list gives null.
     */
    public static Map<String, Object> toParameterMap(List<JobParameterDTO> parameters) {
        if (ObjectUtils.isEmpty(parameters)) {
            return null;
        }
        // LinkedHashMap keeps the order in which the names were submitted, and mapToJson later
        // writes them in that same order.
        Map<String, Object> map = new LinkedHashMap<>();
        for (JobParameterDTO parameter : parameters) {
            // A null or empty-string name is skipped, and a null entry in the list throws
            // NullPointerException here. For example, [a=1, b=2, a=3] gives {a=3, b=2}, because
            // putting a again keeps its first position in the LinkedHashMap.
            if (!ObjectUtils.isEmpty(parameter.getName())) {
                map.put(parameter.getName(), parameter.getValue());
            }
        }
        // The map can be empty yet non-null when no entry has a name; mapToJson then turns it into
        // null.
        return map;
    }

    /**
     * A null or empty map is stored as null.
     */
    public static String mapToJson(Map<String, Object> map) {
        // ObjectUtils.isEmpty catches both null and a zero-size map, so {} is never written.
        if (ObjectUtils.isEmpty(map)) {
            return null;
        }
        try {
            // For example, {interval=30, repeat=5} becomes {"interval":30,"repeat":5}, with keys
            // in the map's iteration order.
            return objectMapper.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            // The error is wrapped as an unchecked exception so callers need no try block, and the
            // Jackson error is kept as its cause.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Blank text gives null; text that is not a JSON object throws.
     */
    public static Map<String, Object> jsonToMap(String json) {
        // hasText is false for null, for "" and for whitespace-only text, so all three give null.
        if (!StringUtils.hasText(json)) {
            return null;
        }
        try {
            // The type reference fixes a LinkedHashMap, so keys keep the order they have in the
            // text. With default settings, a value such as 30 comes back as an Integer and a
            // nested object comes back as a map.
            return objectMapper.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() {});
        } catch (JsonProcessingException e) {
            // Text such as [1] or broken JSON fails to bind and surfaces as
            // IllegalArgumentException, with the Jackson error as its cause.
            throw new IllegalArgumentException(e);
        }
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public void setJobGroup(String jobGroup) {
        this.jobGroup = jobGroup;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExecuteClass() {
        return executeClass;
    }

    public void setExecuteClass(String executeClass) {
        this.executeClass = executeClass;
    }

    public String getExecuteMethod() {
        return executeMethod;
    }

    public void setExecuteMethod(String executeMethod) {
        this.executeMethod = executeMethod;
    }

    public Map<String, Object> getExecuteParameter() {
        return executeParameter;
    }

    public void setExecuteParameter(Map<String, Object> executeParameter) {
        this.executeParameter = executeParameter;
    }

    public Boolean getConcurrency() {
        return concurrency;
    }

    public void setConcurrency(Boolean concurrency) {
        this.concurrency = concurrency;
    }

    public String getErrorMail() {
        return errorMail;
    }

    public void setErrorMail(String errorMail) {
        this.errorMail = errorMail;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getDel() {
        return del;
    }

    public void setDel(Boolean del) {
        this.del = del;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Long updateUserId) {
        this.updateUserId = updateUserId;
    }

    public List<SysJobTrigger> getTriggerList() {
        return triggerList;
    }

    public void setTriggerList(List<SysJobTrigger> triggerList) {
        this.triggerList = triggerList;
    }

    public SysJobLog getJobLog() {
        return jobLog;
    }

    public void setJobLog(SysJobLog jobLog) {
        this.jobLog = jobLog;
    }

    /**
     * A trigger of the job. Cron triggers carry executeExpression, the others triggerInterval
     * (keys "interval" in seconds and "repeat").
     */
    public static class SysJobTrigger {
        private Long jobId;
        private Long triggerId;
        private String triggerName;
        private String triggerGroup;
        private LocalDateTime startTime;
        private LocalDateTime endTime;
        private Integer executeType;
        private String executeExpression;
        /**
         * Passed on as the same map object to any TriggerDetailResponse built from this trigger.
         */
        private Map<String, Object> triggerInterval;
        private Integer misfireStrategy;
        private Integer priority;
        private Integer status;
        /**
         * Set by SysJobTrigger.of; it is not copied into TriggerDetailResponse.
         */
        private Boolean del;
        private LocalDateTime createTime;
        private Long createUserId;
        private LocalDateTime updateTime;
        private Long updateUserId;

        /**
         * One trigger per id carrying only the deletion flag and the current user and time.
         */
        public static List<SysJobTrigger> of(List<Long> triggerIds, Boolean del) {
            // Works like SysJob.of: a null list throws, an empty list gives an empty result, and
            // each element reads the clock and the user lookup separately.
            return triggerIds.stream().map(id -> {
                SysJobTrigger trigger = new SysJobTrigger();
                trigger.setTriggerId(id);
                trigger.setDel(del);
                trigger.setUpdateTime(DateUtil.currentDateTime());
                trigger.setUpdateUserId(AuthenticationUtil.currentUserId());
                return trigger;
            }).collect(Collectors.toList());
        }

        public Long getJobId() {
            return jobId;
        }

        public void setJobId(Long jobId) {
            this.jobId = jobId;
        }

        public Long getTriggerId() {
            return triggerId;
        }

        public void setTriggerId(Long triggerId) {
            this.triggerId = triggerId;
        }

        public String getTriggerName() {
            return triggerName;
        }

        public void setTriggerName(String triggerName) {
            this.triggerName = triggerName;
        }

        public String getTriggerGroup() {
            return triggerGroup;
        }

        public void setTriggerGroup(String triggerGroup) {
            this.triggerGroup = triggerGroup;
        }

        public LocalDateTime getStartTime() {
            return startTime;
        }

        public void setStartTime(LocalDateTime startTime) {
            this.startTime = startTime;
        }

        public LocalDateTime getEndTime() {
            return endTime;
        }

        public void setEndTime(LocalDateTime endTime) {
            this.endTime = endTime;
        }

        public Integer getExecuteType() {
            return executeType;
        }

        public void setExecuteType(Integer executeType) {
            this.executeType = executeType;
        }

        public String getExecuteExpression() {
            return executeExpression;
        }

        public void setExecuteExpression(String executeExpression) {
            this.executeExpression = executeExpression;
        }

        public Map<String, Object> getTriggerInterval() {
            return triggerInterval;
        }

        public void setTriggerInterval(Map<String, Object> triggerInterval) {
            this.triggerInterval = triggerInterval;
        }

        public Integer getMisfireStrategy() {
            return misfireStrategy;
        }

        public void setMisfireStrategy(Integer misfireStrategy) {
            this.misfireStrategy = misfireStrategy;
        }

        public Integer getPriority() {
            return priority;
        }

        public void setPriority(Integer priority) {
            this.priority = priority;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Boolean getDel() {
            return del;
        }

        public void setDel(Boolean del) {
            this.del = del;
        }

        public LocalDateTime getCreateTime() {
            return createTime;
        }

        public void setCreateTime(LocalDateTime createTime) {
            this.createTime = createTime;
        }

        public Long getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(Long createUserId) {
            this.createUserId = createUserId;
        }

        public LocalDateTime getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(LocalDateTime updateTime) {
            this.updateTime = updateTime;
        }

        public Long getUpdateUserId() {
            return updateUserId;
        }

        public void setUpdateUserId(Long updateUserId) {
            this.updateUserId = updateUserId;
        }
    }

    /**
     * One run of the job. triggerId holds the Quartz trigger key, which for a one-off run is a
     * generated name rather than a stored trigger id.
     */
    public static class SysJobLog {
        /**
         * The run row's own id. JobLogResponse sends it as id and takes the job id from the owning
         * SysJob instead.
         */
        private Long jobLogId;
        /**
         * A String, so a numeric trigger id and a generated key both fit.
         */
        private String triggerId;
        private LocalDateTime startTime;
        private LocalDateTime endTime;
        private Integer costTime;
        private Integer state;
        private String executeClass;
        private String executeMethod;
        /**
         * Text, unlike the map on SysJob; JobLogResponse sends it out without parsing it.
         */
        private String executeParameter;
        private String jobResult;
        private String hostIp;
        private String hostName;
        /**
         * Starts as an empty ArrayList and has no setter, so getLogDetails never returns null;
         * lines are added through the returned list.
         */
        private List<SysJobLogDetail> logDetails = new ArrayList<>();

        public Long getJobLogId() {
            return jobLogId;
        }

        public void setJobLogId(Long jobLogId) {
            this.jobLogId = jobLogId;
        }

        public String getTriggerId() {
            return triggerId;
        }

        public void setTriggerId(String triggerId) {
            this.triggerId = triggerId;
        }

        public LocalDateTime getStartTime() {
            return startTime;
        }

        public void setStartTime(LocalDateTime startTime) {
            this.startTime = startTime;
        }

        public LocalDateTime getEndTime() {
            return endTime;
        }

        public void setEndTime(LocalDateTime endTime) {
            this.endTime = endTime;
        }

        public Integer getCostTime() {
            return costTime;
        }

        public void setCostTime(Integer costTime) {
            this.costTime = costTime;
        }

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public String getExecuteClass() {
            return executeClass;
        }

        public void setExecuteClass(String executeClass) {
            this.executeClass = executeClass;
        }

        public String getExecuteMethod() {
            return executeMethod;
        }

        public void setExecuteMethod(String executeMethod) {
            this.executeMethod = executeMethod;
        }

        public String getExecuteParameter() {
            return executeParameter;
        }

        public void setExecuteParameter(String executeParameter) {
            this.executeParameter = executeParameter;
        }

        public String getJobResult() {
            return jobResult;
        }

        public void setJobResult(String jobResult) {
            this.jobResult = jobResult;
        }

        public String getHostIp() {
            return hostIp;
        }

        public void setHostIp(String hostIp) {
            this.hostIp = hostIp;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        /**
         * Returns the list itself rather than a copy, so whatever the caller adds or removes
         * changes this log.
         */
        public List<SysJobLogDetail> getLogDetails() {
            return logDetails;
        }
    }

    /**
     * One line a run wrote; level is one of the CommonConstant LOG_LEVEL values.
     */
    public static class SysJobLogDetail {
        private Long logDetailId;
        private Integer level;
        private String msg;
        /**
         * Written as yyyy-MM-dd HH:mm:ss text once it is copied into JobLogDetailResponse.
         */
        private LocalDateTime createTime;

        public Long getLogDetailId() {
            return logDetailId;
        }

        public void setLogDetailId(Long logDetailId) {
            this.logDetailId = logDetailId;
        }

        public Integer getLevel() {
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public LocalDateTime getCreateTime() {
            return createTime;
        }

        public void setCreateTime(LocalDateTime createTime) {
            this.createTime = createTime;
        }
    }
}
