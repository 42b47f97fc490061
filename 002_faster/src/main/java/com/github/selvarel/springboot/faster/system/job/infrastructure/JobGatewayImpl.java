/*
 * Translates between the job domain model and the job, trigger, job log and log-detail tables,
 * using MyBatis-Flex mappers for reads, inserts and updates. Each write copies fields from a
 * SysJob, or from its first trigger or its job log, into a table entity; after an insert it hands
 * the generated id back. Each read builds a query, loads entities and converts them through one of
 * the overloaded map methods. Job log details need their parent log id, so insertJobLog must run
 * before insertJobLogDetail for the same SysJob.
 */
package com.github.selvarel.springboot.faster.system.job.infrastructure;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.entity.Job;
import com.github.selvarel.springboot.faster.system.entity.JobLog;
import com.github.selvarel.springboot.faster.system.entity.JobLogDetail;
import com.github.selvarel.springboot.faster.system.entity.JobTrigger;
import com.github.selvarel.springboot.faster.system.job.domain.SysJob;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.JobGateway;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.QueryJobDO;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.QueryJobLogDO;
import com.github.selvarel.springboot.faster.system.job.domain.gateway.QueryTriggerDO;
import com.github.selvarel.springboot.faster.system.mapper.JobLogDetailMapper;
import com.github.selvarel.springboot.faster.system.mapper.JobLogMapper;
import com.github.selvarel.springboot.faster.system.mapper.JobMapper;
import com.github.selvarel.springboot.faster.system.mapper.JobTriggerMapper;
import com.github.selvarel.springboot.faster.system.utils.PageConverter;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.update.UpdateChain;
import com.mybatisflex.core.util.UpdateEntity;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

import static com.github.selvarel.springboot.faster.system.entity.table.JobLogDetailTableDef.JOB_LOG_DETAIL;
import static com.github.selvarel.springboot.faster.system.entity.table.JobLogTableDef.JOB_LOG;
import static com.github.selvarel.springboot.faster.system.entity.table.JobTableDef.JOB;
import static com.github.selvarel.springboot.faster.system.entity.table.JobTriggerTableDef.JOB_TRIGGER;

/**
 * The bean is only registered when MyBatis-Flex's BaseMapper is on the classpath, so another
 * gateway implementation can take its place without it.
 */
@Repository
@ConditionalOnClass(BaseMapper.class)
public class JobGatewayImpl implements JobGateway{

    /**
     * Each mapper is injected by name-or-type resolution and serves one table; batch methods below
     * bypass these fields and ask Db for a mapper of the same class.
     */
    @Resource
    private JobMapper jobMapper;
    @Resource
    private JobTriggerMapper jobTriggerMapper;
    @Resource
    private JobLogMapper jobLogMapper;
    @Resource
    private JobLogDetailMapper jobLogDetailMapper;

    /**********************
     *  job
     **********************/
    @Override
    public PagedList<SysJob> paginateJobs(QueryJobDO query) {
        // Soft-deleted jobs are always excluded; the status and name filters are added on top of
        // this base condition with AND.
        QueryWrapper queryWrapper = QueryWrapper.create()
            .select()
            .where(JOB.IS_DEL.eq(false));
        // when(false) switches the condition off, so a null status adds no filter rather than
        // matching a null column.
        queryWrapper.and(JOB.STATUS.eq(query.getStatus()).when(query.getStatus() != null));
        if(StringUtils.hasText(query.getName())) {
            // The single name text is matched against both the job name and its execution class,
            // grouped with OR so the soft-delete and status conditions still apply to both.
            queryWrapper.and(JOB.NAME.like(query.getName()).or(JOB.EXEC_CLAZZ.like(query.getName())));
        }

        // The page index and size go straight to MyBatis-Flex, which also runs a count query to
        // fill the page total.
        Page<Job> sourceList = this.jobMapper.paginate(query.getPageIndex(), query.getPageSize(), queryWrapper);
        // this::map resolves to the Job overload because the page holds Job entities.
        return PageConverter.convert(sourceList, this::map);
    }
    @Override
    public List<SysJob> queryJobs(QueryJobDO query) {
        QueryWrapper queryWrapper = QueryWrapper.create()
            .select()
            .where(JOB.IS_DEL.eq(false));
        queryWrapper.and(JOB.STATUS.eq(query.getStatus()).when(query.getStatus() != null));
        if(StringUtils.hasText(query.getName())) {
            queryWrapper.and(JOB.NAME.like(query.getName()).or(JOB.EXEC_CLAZZ.like(query.getName())));
        }
        // Without a page request every matching job is returned. The offset comes from the page
        // index and size.
        if(query.isPageRequest()) {
            queryWrapper.limit(query.startIndex(), query.getPageSize());
        }

        List<Job> sourceList = this.jobMapper.selectListByQuery(queryWrapper);
        return sourceList.stream().map(this::map).collect(Collectors.toList());
    }

    @Override
    public Long insertJob(SysJob job) {
        // Copies every field from the domain job, including the delete flag and creator, onto a
        // fresh entity so the insert writes them all.
        Job target = new Job();
        target.setName(job.getJobName());
        target.setGroup(job.getJobGroup());
        target.setConcurrent(job.getConcurrency());
        target.setExecClazz(job.getExecuteClass());
        target.setExecMethod(job.getExecuteMethod());
        // The parameter map is stored as a JSON string; map(Job) turns it back with jsonToMap when
        // reading.
        target.setExecParam(SysJob.mapToJson(job.getExecuteParameter()));
        target.setRemark(job.getRemark());
        target.setErrorMail(job.getErrorMail());
        target.setStatus(job.getStatus());
        target.setIsDel(job.getDel());
        target.setCreateTime(job.getCreateTime());
        target.setCreateUser(job.getCreateUserId());

        this.jobMapper.insert(target);
        // MyBatis-Flex writes the generated key back into the entity during insert, so the id is
        // read from it afterwards.
        return target.getId();
    }

    @Override
    public Long insertTrigger(SysJob job) {
        JobTrigger target = new JobTrigger();
        // Only the first trigger in the list is inserted; an empty list throws
        // IndexOutOfBoundsException, and a null list throws NullPointerException.
        SysJob.SysJobTrigger source = job.getTriggerList().get(0);
        target.setJobId(source.getJobId());
        target.setName(source.getTriggerName());
        target.setGroup(source.getTriggerGroup());
        target.setExecType(source.getExecuteType());
        // A cron trigger keeps its expression text in the expression column; any other type stores
        // its interval map there as JSON, and map(JobTrigger) reads it back by the same type
        // check.
        target.setExecExpression(CommonConstant.JOB_TRIGGER_TYPE_CRON.equals(source.getExecuteType()) 
            ? source.getExecuteExpression() : SysJob.mapToJson(source.getTriggerInterval()));
        target.setExecStart(source.getStartTime());
        target.setExecEnd(source.getEndTime());
        target.setMisfireStrategy(source.getMisfireStrategy());
        target.setPriority(source.getPriority());
        target.setStatus(source.getStatus());
        target.setIsDel(source.getDel());
        target.setCreateTime(source.getCreateTime());
        target.setCreateUser(source.getCreateUserId());

        this.jobTriggerMapper.insert(target);
        return target.getId();
    }

    @Override
    public void insertJobLog(SysJob job) {
        // Writes one execution record from the job's log part; the same call both creates and
        // updates it.
        JobLog entity = new JobLog();
        entity.setJobId(job.getJobId());
        // With a null log id the record is inserted; with an id it is updated, which lets the log
        // be written at start and completed later.
        entity.setId(job.getJobLog().getJobLogId());
        entity.setTriggerId(job.getJobLog().getTriggerId());
        entity.setStartTime(job.getJobLog().getStartTime());
        entity.setEndTime(job.getJobLog().getEndTime());
        entity.setCostTime(job.getJobLog().getCostTime());
        entity.setState(job.getJobLog().getState());
        entity.setExecClazz(job.getJobLog().getExecuteClass());
        entity.setExecMethod(job.getJobLog().getExecuteMethod());
        entity.setExecParam(job.getJobLog().getExecuteParameter());
        entity.setJobResult(job.getJobLog().getJobResult());
        entity.setHostIp(job.getJobLog().getHostIp());
        entity.setHostName(job.getJobLog().getHostName());
        // The second argument makes null fields skip the update, so values written earlier are
        // kept when a later call leaves them unset.
        this.jobLogMapper.insertOrUpdate(entity, true);
        // The id, new or existing, is copied back so insertJobLogDetail can link its detail rows
        // to this log.
        job.getJobLog().setJobLogId(entity.getId());        
    }

    @Override
    public void insertJobLogDetail(SysJob job) {
        // A null detail list does nothing.
        Optional.ofNullable(job.getJobLog().getLogDetails())
            .ifPresent(list -> list.stream().filter(log->log.getLogDetailId() == null).forEach(log -> {
                JobLogDetail entity = new JobLogDetail();
                entity.setCreateTime(log.getCreateTime());
                entity.setLevel(log.getLevel());
                entity.setMsg(log.getMsg());
                // The parent id comes from the job log, so it is null unless insertJobLog has
                // already set it.
                entity.setJobLogId(job.getJobLog().getJobLogId());
                this.jobLogDetailMapper.insert(entity);
                // Storing the generated id marks the detail as saved for the next call.
                log.setLogDetailId(entity.getId());
            }));
    }

    @Override
    public SysJob getJob(Long id) {
        Job entity = this.jobMapper.selectOneById(id);
        // An unknown id gives null, which the service answers as not found.
        return entity == null ? null : map(entity);
    }

    @Override
    public void updateJobById(SysJob job) {
        // UpdateEntity tracks which setters are called, so the update touches only the fields set
        // below; the creator, create time and delete flag are left as they are.
        Job target = UpdateEntity.of(Job.class, job.getJobId());
        target.setName(job.getJobName());
        target.setGroup(job.getJobGroup());
        target.setConcurrent(job.getConcurrency());
        target.setExecClazz(job.getExecuteClass());
        target.setExecMethod(job.getExecuteMethod());
        target.setExecParam(SysJob.mapToJson(job.getExecuteParameter()));
        target.setRemark(job.getRemark());
        target.setErrorMail(job.getErrorMail());
        target.setStatus(job.getStatus());
        target.setUpdateTime(job.getUpdateTime());
        target.setUpdateUser(job.getUpdateUserId());

        // The row is matched by the id given to UpdateEntity; a null job id leaves nothing to
        // match.
        this.jobMapper.update(target);
    }

    @Override
    public void updateJobStatus(List<SysJob> jobs) {
        // Each job becomes its own UPDATE by id on status, update time and updater, sent in
        // batches of 100 rows through a mapper obtained from Db.
        Db.executeBatch(jobs, 100, JobMapper.class, (mapper, row) -> {
            UpdateChain.of(mapper)
                .set(Job::getStatus, row.getStatus())
                .set(Job::getUpdateTime, row.getUpdateTime())
                .set(Job::getUpdateUser, row.getUpdateUserId())
                .where(Job::getId).eq(row.getJobId()).update();
        });
    }

    @Override
    public void deleteJobs(List<SysJob> jobs) {
        // Deletion is soft: the delete flag taken from each job is written, along with the
        // updater, and the row stays in the table.
        Db.executeBatch(jobs, 100, JobMapper.class, (mapper, row) -> {
            UpdateChain.of(mapper)
                .set(Job::getIsDel, row.getDel())
                .set(Job::getUpdateTime, row.getUpdateTime())
                .set(Job::getUpdateUser, row.getUpdateUserId())
                .where(Job::getId).eq(row.getJobId()).update();
        });
    }

    /**
     * Converts a job row back to the domain job, reversing the JSON encoding of the parameters;
     * triggers and logs are not loaded here.
     */
    private SysJob map(Job source) {
        SysJob target = new SysJob();
        target.setJobId(source.getId());
        target.setJobName(source.getName());
        target.setJobGroup(source.getGroup());
        target.setRemark(source.getRemark());
        target.setExecuteClass(source.getExecClazz());
        target.setExecuteMethod(source.getExecMethod());
        target.setExecuteParameter(SysJob.jsonToMap(source.getExecParam()));
        target.setConcurrency(source.getConcurrent());
        target.setErrorMail(source.getErrorMail());
        target.setStatus(source.getStatus());
        target.setDel(source.getIsDel());
        target.setCreateTime(source.getCreateTime());
        target.setCreateUserId(source.getCreateUser());
        target.setUpdateTime(source.getUpdateTime());
        target.setUpdateUserId(source.getUpdateUser());
        return target;
    }

    /**
     * Wraps a job log row in a SysJob that carries only the job id and the log, which is the shape
     * paginateJobLogs returns.
     */
    private SysJob map(JobLog source) {
        SysJob target = new SysJob();
        target.setJobId(source.getJobId());
        SysJob.SysJobLog jobLog = new SysJob.SysJobLog();
        jobLog.setJobLogId(source.getId());
        jobLog.setTriggerId(source.getTriggerId());
        jobLog.setStartTime(source.getStartTime());
        jobLog.setEndTime(source.getEndTime());
        jobLog.setCostTime(source.getCostTime());
        jobLog.setState(source.getState());
        jobLog.setExecuteClass(source.getExecClazz());
        jobLog.setExecuteMethod(source.getExecMethod());
        jobLog.setExecuteParameter(source.getExecParam());
        jobLog.setJobResult(source.getJobResult());
        jobLog.setHostName(source.getHostName());
        jobLog.setHostIp(source.getHostIp());
        target.setJobLog(jobLog);
        return target;
    }

    /**
     * Converts a detail row without setting its parent log id, since callers query details by that
     * id already.
     */
    private SysJob.SysJobLogDetail map(JobLogDetail source) {
        SysJob.SysJobLogDetail target = new SysJob.SysJobLogDetail();
        target.setLogDetailId(source.getId());
        target.setLevel(source.getLevel());
        target.setMsg(source.getMsg());
        target.setCreateTime(source.getCreateTime());
        return target;
    }

    /**
     * Converts a trigger row, splitting the expression column back into either a cron string or an
     * interval map by the stored type.
     */
    private SysJob.SysJobTrigger map(JobTrigger source) {
        SysJob.SysJobTrigger target = new SysJob.SysJobTrigger();
        target.setJobId(source.getJobId());
        target.setTriggerId(source.getId());
        target.setTriggerName(source.getName());
        target.setTriggerGroup(source.getGroup());
        target.setExecuteType(source.getExecType());
        // For a non-cron type the column must hold JSON written by insertTrigger or
        // updateTriggerById for jsonToMap to rebuild the map.
        if(CommonConstant.JOB_TRIGGER_TYPE_CRON.equals(source.getExecType())) {
            target.setExecuteExpression(source.getExecExpression());
        } else {
            target.setTriggerInterval(SysJob.jsonToMap(source.getExecExpression()));
        }
        target.setStartTime(source.getExecStart());
        target.setEndTime(source.getExecEnd());
        target.setMisfireStrategy(source.getMisfireStrategy());
        target.setPriority(source.getPriority());
        target.setStatus(source.getStatus());
        target.setDel(source.getIsDel());
        target.setCreateTime(source.getCreateTime());
        target.setCreateUserId(source.getCreateUser());
        target.setUpdateTime(source.getUpdateTime());
        target.setUpdateUserId(source.getUpdateUser());
        return target;
    }

    /**********************
     *  job log
     **********************/
    @Override
    public PagedList<SysJob> paginateJobLogs(QueryJobLogDO query) {
        // Logs of one job are listed newest first by start time; the state, trigger and time
        // filters below narrow that list with AND.
        QueryWrapper queryWrapper = QueryWrapper.create()
            .select().from(JOB_LOG)
            .where(JOB_LOG.JOB_ID.eq(query.getJobId()))
            .orderBy(JOB_LOG.START_TIME.desc());
            
        if(query.getState() != null) {
            queryWrapper.and(JOB_LOG.STATE.eq(query.getState()));
        }
        if(query.getTriggerId() != null) {
            queryWrapper.and(JOB_LOG.TRIGGER_ID.eq(query.getTriggerId()));
        }
        //这里estartTime、endTime是基于情况来的，只能查询传入的时间段内的记录，不能保证传入的时间段的记录都能查出来
        if(query.getStartTime() != null) {
            // A log matches the time window only when it started at or after the start and ended
            // at or before the end.
            queryWrapper.and(JOB_LOG.START_TIME.ge(query.getStartTime()));
        }
        if(query.getEndTime() != null) {
            queryWrapper.and(JOB_LOG.END_TIME.le(query.getEndTime()));
        }

        Page<JobLog> sourceList = this.jobLogMapper.paginate(query.getPageIndex(), query.getPageSize(), queryWrapper);
        return PageConverter.convert(sourceList, this::map);
    }

    @Override
    public PagedList<SysJob.SysJobLogDetail> paginateJobLogDetails(QueryJobLogDO query) {
        // Details of one log are listed in ascending id order, which is the order they were
        // inserted.
        QueryWrapper queryWrapper = QueryWrapper.create()
            .select()
            .where(JOB_LOG_DETAIL.JOB_LOG_ID.eq(query.getJobLogId()))
            .orderBy(JOB_LOG_DETAIL.ID.asc());
        
        // PageConverter uses map(JobLogDetail) here, returning detail objects rather than SysJob
        // wrappers.
        Page<JobLogDetail> sourceList = this.jobLogDetailMapper.paginate(query.getPageIndex(), query.getPageSize(), queryWrapper);
        return PageConverter.convert(sourceList, this::map);
    }

    /**********************
     *  job trigger
     **********************/
    @Override
    public SysJob.SysJobTrigger getTrigger(Long id) {
        JobTrigger entity = this.jobTriggerMapper.selectOneById(id);
        // Same rule as getJob: an unknown trigger id gives null.
        return entity == null ? null : map(entity);
    }

    @Override
    public void updateTriggerById(SysJob job) {
        // As in insertTrigger, only the first trigger is used, and its trigger id selects the row.
        SysJob.SysJobTrigger source = job.getTriggerList().get(0);
        // Only the fields set below are updated; job id, delete flag and creator are not changed.
        JobTrigger target = UpdateEntity.of(JobTrigger.class, source.getTriggerId());
        target.setName(source.getTriggerName());
        target.setGroup(source.getTriggerGroup());
        target.setExecType(source.getExecuteType());
        target.setExecExpression(CommonConstant.JOB_TRIGGER_TYPE_CRON.equals(source.getExecuteType()) 
            ? source.getExecuteExpression() : SysJob.mapToJson(source.getTriggerInterval()));
        target.setExecStart(source.getStartTime());
        target.setExecEnd(source.getEndTime());
        target.setMisfireStrategy(source.getMisfireStrategy());
        target.setPriority(source.getPriority());
        target.setStatus(source.getStatus());
        target.setUpdateTime(source.getUpdateTime());
        target.setUpdateUser(source.getUpdateUserId());

        // The interval or cron expression is rewritten with the same type-dependent encoding as
        // insertTrigger.
        this.jobTriggerMapper.update(target);
    }

    @Override
    public void updateTriggerStatus(List<SysJob> jobs) {
        // Per job, only the first trigger's status and updater are written, matched by that
        // trigger's id, in batches of 100.
        Db.executeBatch(jobs, 100, JobTriggerMapper.class, (mapper, row) -> {
            SysJob.SysJobTrigger source = row.getTriggerList().get(0);
            UpdateChain.of(mapper)
                .set(JobTrigger::getStatus, source.getStatus())
                .set(JobTrigger::getUpdateTime, source.getUpdateTime())
                .set(JobTrigger::getUpdateUser, source.getUpdateUserId())
                .where(JobTrigger::getId).eq(source.getTriggerId()).update();
        });
    }

    @Override
    public void updateTriggerStatus(Long id, Integer status) {
        // Sets just the status column of one trigger; update time and updater stay as they were.
        JobTrigger target = UpdateEntity.of(JobTrigger.class, id);
        target.setStatus(status);
        this.jobTriggerMapper.update(target);
    }

    @Override
    public void deleteTriggers(List<SysJob.SysJobTrigger> triggers) {
        // Soft-deletes each trigger by writing its delete flag and updater, in batches of 100.
        Db.executeBatch(triggers, 100, JobTriggerMapper.class, (mapper, row) -> {
            UpdateChain.of(mapper)
                .set(JobTrigger::getIsDel, row.getDel())
                .set(JobTrigger::getUpdateTime, row.getUpdateTime())
                .set(JobTrigger::getUpdateUser, row.getUpdateUserId())
                .where(JobTrigger::getId).eq(row.getTriggerId()).update();
        });
    }

    @Override
    public List<SysJob.SysJobTrigger> queryTriggers(QueryTriggerDO query) {
        // Returns all non-deleted triggers with no paging; job id and status filters apply only
        // when given.
        QueryWrapper queryWrapper = QueryWrapper.create()
            .select()
            .and(JOB_TRIGGER.IS_DEL.eq(false))
            .and(JOB_TRIGGER.JOB_ID.eq(query.getJobId(), query.getJobId() != null))
            .and(JOB_TRIGGER.STATUS.eq(query.getStatus()).when(query.getStatus() != null));
        List<JobTrigger> sourceList = this.jobTriggerMapper.selectListByQuery(queryWrapper);
        return sourceList.stream().map(this::map).collect(Collectors.toList());
    }
}
