/*
 * Persists notices and per-user notice records with MyBatis-Flex, translating between the
 * SysNotice domain model and the Notice and NoticeUser table entities. A Notice row is a broadcast
 * notice. A NoticeUser row either records that one user has read a notice (notice id set) or is a
 * direct message to one user with its own content (notice id null). A notice counts as unread for
 * a user while no NoticeUser row links the two, so marking it read inserts such a row. The inbox
 * query unions both kinds and tags rows with type 1 or 2, and map turns type 2 back into a
 * messageId on the domain object.
 */
package com.github.selvarel.springboot.faster.system.notice.infrastructure;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.entity.Notice;
import com.github.selvarel.springboot.faster.system.entity.NoticeUser;
import com.github.selvarel.springboot.faster.system.entity.table.NoticeTableDef;
import com.github.selvarel.springboot.faster.system.entity.table.NoticeUserTableDef;
import com.github.selvarel.springboot.faster.system.mapper.NoticeMapper;
import com.github.selvarel.springboot.faster.system.mapper.NoticeUserMapper;
import com.github.selvarel.springboot.faster.system.notice.domain.SysNotice;
import com.github.selvarel.springboot.faster.system.notice.domain.SysNotice.SysNoticeUser;
import com.github.selvarel.springboot.faster.system.notice.domain.gateway.NoticeGateway;
import com.github.selvarel.springboot.faster.system.notice.domain.gateway.QueryNoticeDO;
import com.github.selvarel.springboot.faster.system.notice.domain.gateway.QueryUserNoticeDO;
import com.github.selvarel.springboot.faster.system.utils.PageConverter;
import com.github.selvarel.springboot.faster.util.DateUtil;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.query.RawQueryColumn;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.update.UpdateChain;
import com.mybatisflex.core.util.UpdateEntity;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

import static com.github.selvarel.springboot.faster.system.entity.table.NoticeTableDef.NOTICE;
import static com.github.selvarel.springboot.faster.system.entity.table.NoticeUserTableDef.NOTICE_USER;
import static com.mybatisflex.core.query.QueryMethods.count;
import static com.mybatisflex.core.query.QueryMethods.sum;

/**
 * Registered as a bean only when the MyBatis-Flex BaseMapper class is on the classpath, since
 * every method here goes through MyBatis-Flex mappers or Db.
 */
@Repository
@ConditionalOnClass(BaseMapper.class)
public class NoticeGatewayImpl implements NoticeGateway {
    private static final Logger logger = LoggerFactory.getLogger(NoticeGatewayImpl.class);

    /**
     * Mapper for the notice table; it also runs the union count and page queries of
     * queryUserNotices, whose results are read as Long or NoticeDO rather than Notice.
     */
    @Resource
    private NoticeMapper noticeMapper;

    /**
     * Mapper for the per-user NoticeUser rows, which hold both read records for notices and direct
     * messages.
     */
    @Resource
    private NoticeUserMapper noticeUserMapper;

    @Override
    @Transactional
    public void insertNotice(SysNotice notice) {
        // Status and deletion flag are copied from the caller, so the caller decides the initial
        // state; the update stamp stays unset.
        Notice target = new Notice();
        target.setTitle(notice.getNoticeTitle());
        target.setType(notice.getNoticeType());
        target.setContent(notice.getNoticeContent());
        target.setEndTime(notice.getEndTime());
        target.setStatus(notice.getStatus());
        target.setIsDel(notice.getDel());
        target.setCreateTime(notice.getCreateTime());
        target.setCreateUser(notice.getCreateUserId());
        noticeMapper.insert(target);
        // The id generated by the insert is written back so the caller can refer to the new
        // notice.
        notice.setNoticeId(target.getId());
    }

    @Override
    @Transactional
    public void insertInternalNotice(SysNotice notice) {
        // A null or empty recipient list inserts nothing and leaves every id untouched.
        if (!ObjectUtils.isEmpty(notice.getNoticeUsers())) {
            List<NoticeUser> noticeUsers = new ArrayList<>();
            // One random batch key is shared by every row of this call, so the rows can be found
            // again after the batch insert to learn their generated ids.
            String batch = UUID.randomUUID().toString();
            for (SysNoticeUser noticeUser: notice.getNoticeUsers()) {
                NoticeUser entity = new NoticeUser();
                entity.setContentBatch(batch);
                // Each recipient row gets its own copy of the content and no notice id, which
                // makes it a direct message in the inbox queries.
                entity.setContent(notice.getNoticeContent());
                entity.setTargetUser(noticeUser.getUserId());
                entity.setReadState(noticeUser.getReadState());
                entity.setCreateUser(noticeUser.getCreateUserId());
                entity.setCreateTime(noticeUser.getCreateTime());
                noticeUsers.add(entity);
            }
            // Rows are sent in chunks of 100; for 250 recipients that is three batches of 100, 100
            // and 50.
            noticeUserMapper.insertBatch(noticeUsers, 100);
            QueryWrapper queryWrapper = QueryWrapper.create().where(NoticeUserTableDef.NOTICE_USER.CONTENT_BATCH.eq(batch));
            List<NoticeUser> list = noticeUserMapper.selectListByQuery(queryWrapper);
            if (!ObjectUtils.isEmpty(list)) {
                // Maps target user to row id; if the same user appears twice, the merge keeps the
                // id of the later row as returned by the select, so both domain entries get that
                // one id.
                Map<Long, Long> idMap = list.stream().collect(Collectors.toMap(a->a.getTargetUser(), a->a.getId(), (a1, a2)->a2));
                notice.getNoticeUsers().forEach(noticeUser->{
                    // A recipient with no matching row gets a null id.
                    noticeUser.setId(idMap.get(noticeUser.getUserId()));
                });
            }
        }
    }

    @Override
    public SysNotice getNotice(Long noticeId) {
        // Returns null instead of throwing when no row has this id; the deletion flag is not
        // checked, so soft-deleted notices are still returned.
        Notice entity = noticeMapper.selectOneById(noticeId);
        if (entity == null) {
            return null;
        }
        return this.map(entity);
    }

    @Override
    public PagedList<SysNotice> paginateNotices(QueryNoticeDO query) {
        // Soft-deleted notices are always excluded from the listing.
        QueryWrapper queryWrapper = QueryWrapper.create()
            .select().where(NOTICE.IS_DEL.eq(false));
        // The title filter is added only when the title has text, so a null or blank title lists
        // all non-deleted notices.
        queryWrapper.and(NOTICE.TITLE.like(query.getTitle(), StringUtils::hasText));
        Page<Notice> sourceList = noticeMapper.paginate(query.getPageIndex(), query.getPageSize(), queryWrapper);
        return PageConverter.convert(sourceList, this::map);
    }

    @Override
    @Transactional
    public void updateNoticeById(SysNotice data) {
        // UpdateEntity tracks which setters are called, so only the six columns set below are
        // written; status, deletion flag and creation data keep their stored values.
        Notice entity = UpdateEntity.of(Notice.class, data.getNoticeId());
        entity.setTitle(data.getNoticeTitle());
        entity.setType(data.getNoticeType());
        entity.setContent(data.getNoticeContent());
        entity.setEndTime(data.getEndTime());
        entity.setUpdateTime(data.getUpdateTime());
        entity.setUpdateUser(data.getUpdateUserId());
        noticeMapper.update(entity);
    }

    @Override
    public void updateNoticeStatus(List<SysNotice> list) {
        // Each domain object becomes one UPDATE by id that changes only status and the update
        // stamp, run through Db.executeBatch in groups of 100, e.g. 230 rows go as batches of 100,
        // 100 and 30.
        Db.executeBatch(list, 100, NoticeMapper.class,
                (mapper, row) -> UpdateChain.of(mapper)
                        .set(Notice::getStatus, row.getStatus())
                        .set(Notice::getUpdateTime, row.getUpdateTime())
                        .set(Notice::getUpdateUser, row.getUpdateUserId())
                        .where(Notice::getId).eq(row.getNoticeId()).update());
    }

    @Override
    public void deleteNotices(List<SysNotice> list) {
        // Soft delete: the row stays in the table and the flag is written from the domain object's
        // deletion value rather than forced to true.
        Db.executeBatch(list, 100, NoticeMapper.class,
                (mapper, row) -> UpdateChain.of(mapper)
                    .set(Notice::getIsDel, row.getDel())
                    .set(Notice::getUpdateTime, row.getUpdateTime())
                    .set(Notice::getUpdateUser, row.getUpdateUserId())
                    .where(Notice::getId).eq(row.getNoticeId()).update());
    }

    /**
     * Copies every Notice column into a SysNotice; rows from queryUserNotices arrive as NoticeDO
     * and carry extra read data, which is exposed as a single-element recipient list.
     */
    private SysNotice map(Notice source) {
        SysNotice target = new SysNotice();
        target.setNoticeId(source.getId());
        target.setNoticeTitle(source.getTitle());
        target.setNoticeType(source.getType());
        target.setNoticeContent(source.getContent());
        target.setEndTime(source.getEndTime());
        target.setStatus(source.getStatus());
        target.setDel(source.getIsDel());
        target.setCreateTime(source.getCreateTime());
        target.setCreateUserId(source.getCreateUser());
        target.setUpdateTime(source.getUpdateTime());
        target.setUpdateUserId(source.getUpdateUser());
        // Plain Notice rows, as from getNotice and paginateNotices, skip this block and leave read
        // time and recipient list unset.
        if (source instanceof NoticeDO noticeDO) {
            target.setReadTime(noticeDO.getReadTime());
            SysNoticeUser noticeUser = new SysNoticeUser();
            noticeUser.setReadState(noticeDO.getReadState());
            noticeUser.setCreateTime(noticeDO.getTargetCreateTime());
            noticeUser.setCreateUserId(noticeDO.getTargetCreateUser());
            // row type 2 marks an internal message rather than a notice
            if (Integer.valueOf("2").equals(noticeDO.getRowType())) {
                // For a direct message the id column holds the NoticeUser id, so it is also kept
                // as messageId; updateReaded uses messageId to choose the message path over the
                // notice path.
                target.setMessageId(noticeDO.getId());
            }
            target.setNoticeUsers(Arrays.asList(noticeUser));
        }
        return target;
    }

    @Override
    public PagedList<SysNotice> queryUserNotices(QueryUserNoticeDO query) {
        // Only an explicit true selects read items; null or false falls through to the unread
        // branch.
        if (Boolean.TRUE.equals(query.getReaded())) {
            // Two counts are combined with UNION ALL: read notices, joined to the notice table so
            // that deleted ones drop out, and read direct messages, which have no notice id.
            QueryWrapper countQuery = QueryWrapper.create()
                    .select(count().as("count"))
                    .from(NOTICE_USER)
                    .innerJoin(NOTICE).on(NOTICE_USER.NOTICE_ID.eq(NOTICE.ID))
                    .where(NOTICE_USER.TARGET_USER.eq(query.getUserId()))
                    .and(NOTICE_USER.READ_STATE.eq(true))
                    .and(NOTICE.IS_DEL.eq(false))
                    .unionAll(QueryWrapper.create()
                            .select(count())
                            .from(NOTICE_USER)
                            .where(NOTICE_USER.READ_STATE.eq(true))
                            .and(NOTICE_USER.TARGET_USER.eq(query.getUserId()))
                            .and(NOTICE_USER.NOTICE_ID.isNull()));
            // Summing over the derived table "a" turns the two count rows into one total, e.g. 3
            // read notices and 2 read messages give 5.
            QueryWrapper countQueryTotal = QueryWrapper.create().select(sum("count")).from(countQuery).as("a");
            List<Long> totalRows = noticeMapper.selectListByQueryAs(countQueryTotal,Long.class);
            Long totalRowCount = 0L;
            // The page starts with a total of 0; the data query runs only when the summed total is
            // positive.
            PagedList pagedList = new PagedList<>(query.getPageIndex(), query.getPageSize(), totalRowCount);
            if (totalRows!=null && totalRows.size()>0 && totalRows.get(0)>0) {
                pagedList.setTotalCount(totalRows.get(0));
                // Both union branches select five columns in the same order; SQL names union
                // columns after the first branch, so message content lands in the title column and
                // the NoticeUser id in the id column, tagged with row type 2.
                QueryWrapper selectQuery = QueryWrapper.create()
                        .select(
                                new RawQueryColumn("1").as(NoticeDO::getRowType),
                                NOTICE.ID,
                                NOTICE.TITLE,
                                NOTICE.CREATE_TIME,
                                NOTICE_USER.READ_TIME.as(NoticeDO::getReadTime)
                        )
                        .from(NOTICE_USER)
                        .innerJoin(NOTICE).on(NOTICE_USER.NOTICE_ID.eq(NOTICE.ID))
                        .where(NOTICE_USER.TARGET_USER.eq(query.getUserId()))
                        .and(NOTICE_USER.READ_STATE.eq(true))
                        .and(NOTICE.IS_DEL.eq(false))
                        .unionAll(
                                QueryWrapper.create()
                                        .select(
                                                new RawQueryColumn("2").as(NoticeDO::getRowType),
                                                NOTICE_USER.ID,
                                                NOTICE_USER.CONTENT,
                                                NOTICE_USER.CREATE_TIME,
                                                NOTICE_USER.READ_TIME
                                        )
                                        .from(NOTICE_USER)
                                        .where(NOTICE_USER.READ_STATE.eq(true))
                                        .and(NOTICE_USER.TARGET_USER.eq(query.getUserId()))
                                        .and(NOTICE_USER.NOTICE_ID.isNull())
                        );
                // Sorting, limit and offset apply to the wrapped union, so both kinds are paged
                // together, newest first; the order column is given by bare name so it refers to
                // the derived table. Page index is 1-based: index 3 with size 10 gives offset 20.
                QueryWrapper dataQuery = QueryWrapper
                        .create()
                        .from(selectQuery).as("a")
                        .orderBy(NOTICE.CREATE_TIME.getName(), false)
                        .limit(query.getPageSize())
                        .offset((query.getPageIndex()-1L)*query.getPageSize());
                // Rows are read as NoticeDO so that map picks up the row type and read time.
                List<SysNotice> dataList = noticeMapper.selectListByQueryAs(dataQuery, NoticeDO.class).stream().map(this::map).collect(Collectors.toList());
                pagedList.setDataList(dataList);
            }
            return pagedList;
        } else {
            // Unread notices are those with no NoticeUser row for this user: the user check sits
            // in the join condition, so other users' read rows do not hide the notice, and the
            // null id test keeps only unmatched notices. Expired notices (end time before now) and
            // deleted ones are left out, while unread direct messages are counted by their read
            // state instead.
            QueryWrapper countQuery = QueryWrapper.create()
                    .select(count().as("count"))
                    .from(NOTICE)
                    .leftJoin(NOTICE_USER).on(NOTICE_USER.NOTICE_ID.eq(NOTICE.ID).and(NOTICE_USER.TARGET_USER.eq(query.getUserId())))
                    .where(NOTICE_USER.ID.isNull())
                    .and(NOTICE.END_TIME.isNull().or(NOTICE.END_TIME.ge(DateUtil.currentDateTime())))
                    .and(NOTICE.IS_DEL.eq(false))
                    .unionAll(QueryWrapper.create()
                                    .select(count())
                                    .from(NOTICE_USER)
                                    .where(NOTICE_USER.READ_STATE.eq(false))
                                    .and(NOTICE_USER.TARGET_USER.eq(query.getUserId()))
                                    .and(NOTICE_USER.NOTICE_ID.isNull()));
            QueryWrapper countQueryTotal = QueryWrapper.create().select(sum("count")).from(countQuery).as("a");
            List<Long> totalRows = noticeMapper.selectListByQueryAs(countQueryTotal,Long.class);
            Long totalRowCount = 0L;
            PagedList pagedList = new PagedList<>(query.getPageIndex(), query.getPageSize(), totalRowCount);
            if (totalRows!=null && totalRows.size()>0 && totalRows.get(0)>0) {
                pagedList.setTotalCount(totalRows.get(0));
                // Same columns as the read branch minus read time, since an unread item has none;
                // message content again fills the title column.
                QueryWrapper selectQuery = QueryWrapper.create()
                        .select(
                                new RawQueryColumn("1").as(NoticeDO::getRowType),
                                NOTICE.ID,
                                NOTICE.TITLE,
                                NOTICE.CREATE_TIME
                        )
                        .from(NOTICE)
                        .leftJoin(NOTICE_USER).on(NOTICE_USER.NOTICE_ID.eq(NOTICE.ID).and(NOTICE_USER.TARGET_USER.eq(query.getUserId())))
                        .where(NOTICE_USER.ID.isNull())
                        .and(NOTICE.END_TIME.isNull().or(NOTICE.END_TIME.ge(DateUtil.currentDateTime())))
                        .and(NOTICE.IS_DEL.eq(false))
                        .unionAll(
                                QueryWrapper.create()
                                        .select(
                                                new RawQueryColumn("2").as(NoticeDO::getRowType),
                                                NOTICE_USER.ID,
                                                NOTICE_USER.CONTENT,
                                                NOTICE_USER.CREATE_TIME
                                        )
                                        .from(NOTICE_USER)
                                        .where(NOTICE_USER.READ_STATE.eq(false))
                                        .and(NOTICE_USER.TARGET_USER.eq(query.getUserId()))
                                        .and(NOTICE_USER.NOTICE_ID.isNull())
                        );
                // Paged over the union exactly as in the read branch.
                QueryWrapper dataQuery = QueryWrapper
                                            .create()
                                            .from(selectQuery).as("a")
                                            .orderBy(NOTICE.CREATE_TIME.getName(), false)
                                            .limit(query.getPageSize())
                                            .offset((query.getPageIndex()-1L)*query.getPageSize());
                List<SysNotice> dataList = noticeMapper.selectListByQueryAs(dataQuery, NoticeDO.class).stream().map(this::map).collect(Collectors.toList());
                pagedList.setDataList(dataList);
            }
            return pagedList;
        }
    }

    @Override
    public void updateReaded(SysNotice notice) {
        // A message id routes to the direct-message path, otherwise a notice id routes to the
        // notice path; with neither, nothing is written.
        if (notice.getMessageId()!= null) {
            // Updates the message row by primary key; the update time doubles as the read time.
            NoticeUser noticeUser = UpdateEntity.of(NoticeUser.class, notice.getMessageId());
            noticeUser.setUpdateTime(notice.getUpdateTime());
            noticeUser.setUpdateUser(notice.getUpdateUserId());
            noticeUser.setReadTime(notice.getUpdateTime());
            noticeUser.setReadState(true);
            noticeUserMapper.update(noticeUser);
        } else if (notice.getNoticeId()!=null) {
            NoticeUser noticeUser = new NoticeUser();
            noticeUser.setTargetUser(notice.getUpdateUserId());
            noticeUser.setReadState(true);
            noticeUser.setReadTime(notice.getUpdateTime());
            noticeUser.setNoticeId(notice.getNoticeId());
            noticeUser.setUpdateTime(notice.getUpdateTime());
            noticeUser.setUpdateUser(notice.getUpdateUserId());
            // Matches an existing read record of this user for this notice, so marking a notice
            // read again only refreshes its read time and update stamp.
            QueryWrapper queryWrapper = QueryWrapper.create()
                    .where(NOTICE_USER.TARGET_USER.eq(notice.getUpdateUserId()))
                    .and(NOTICE_USER.NOTICE_ID.eq(notice.getNoticeId()))
                    .and(NOTICE_USER.READ_STATE.eq(true));
            // Update first, insert when nothing matched: the first read of a notice creates the
            // record that removes it from the unread list.
            int updatedRows = noticeUserMapper.updateByQuery(noticeUser, queryWrapper);
            if (updatedRows == 0) {
                noticeUser.setTargetUser(notice.getUpdateUserId());
                noticeUser.setReadState(true);
                noticeUser.setReadTime(notice.getUpdateTime());
                noticeUser.setNoticeId(notice.getNoticeId());
                noticeUser.setCreateTime(notice.getCreateTime());
                noticeUser.setCreateUser(notice.getCreateUserId());
                // The same object is reused for the insert, so the update stamp set for the update
                // attempt is cleared, leaving a new record with creation data only.
                noticeUser.setUpdateTime(null);
                noticeUser.setUpdateUser(null);
                noticeUserMapper.insert(noticeUser);
            }
        }
    }

    @Override
    @Transactional
    public void updateAllReadedByUserId(Long userId) {
        // Selects only the ids of notices still unread for the user, with the same join and
        // filters as the unread inbox query, so only id is filled on the returned Notice objects.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select(NoticeTableDef.NOTICE.ID)
                .from(NOTICE)
                .leftJoin(NOTICE_USER).on(NOTICE_USER.NOTICE_ID.eq(NOTICE.ID)
                        .and(NOTICE_USER.TARGET_USER.eq(userId)))
                .where(NOTICE_USER.ID.isNull())
                .and(NOTICE.END_TIME.isNull().or(NOTICE.END_TIME.ge(DateUtil.currentDateTime())))
                .and(NOTICE.IS_DEL.eq(false));
        List<Notice> noticeList = noticeMapper.selectListByQuery(queryWrapper);
        if (!ObjectUtils.isEmpty(noticeList)) {
            // One read record is inserted per unread notice, one statement each; the transaction
            // makes these inserts and the message update below commit or roll back together.
            for (Notice notice: noticeList) {
                NoticeUser noticeUser = new NoticeUser();
                noticeUser.setTargetUser(userId);
                noticeUser.setReadState(true);
                noticeUser.setReadTime(DateUtil.currentDateTime());
                noticeUser.setNoticeId(notice.getId());
                noticeUser.setCreateTime(DateUtil.currentDateTime());
                noticeUser.setCreateUser(userId);
                noticeUserMapper.insert(noticeUser);
            }
        }
        // Then every unread direct message of the user is marked read in one UPDATE; each DateUtil
        // call reads the clock again, so read, update and create times may differ slightly.
        NoticeUser noticeUser = new NoticeUser();
        noticeUser.setReadState(true);
        noticeUser.setReadTime(DateUtil.currentDateTime());
        noticeUser.setUpdateTime(DateUtil.currentDateTime());
        noticeUser.setUpdateUser(userId);
        QueryWrapper updateWrapper = QueryWrapper
                .create()
                .where(NOTICE_USER.TARGET_USER.eq(userId))
                .and(NOTICE_USER.NOTICE_ID.isNull())
                .and(NOTICE_USER.READ_STATE.eq(false));
        noticeUserMapper.updateByQuery(noticeUser, updateWrapper);
    }
}
