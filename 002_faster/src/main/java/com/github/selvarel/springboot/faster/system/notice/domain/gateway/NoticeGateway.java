/*
 * Storage port for notices, declared only as signatures: single and batch writes, lookup by id,
 * paged queries over all notices and over one user's notices, and marking read state for one
 * notice or for all of a user's notices.
 */
package com.github.selvarel.springboot.faster.system.notice.domain.gateway;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.notice.domain.SysNotice;

import java.util.List;

public interface NoticeGateway {
    /**
     * 新增通知信息
     */
    void insertNotice(SysNotice notice);

    /**
     * 新增通知信息
     */
    void insertInternalNotice(SysNotice notice);

    SysNotice getNotice(Long id);

    PagedList<SysNotice> paginateNotices(QueryNoticeDO qry);

    void updateNoticeById(SysNotice sysNotice);

    void updateNoticeStatus(List<SysNotice> sysNoticeList);

    void deleteNotices(List<SysNotice> sysNoticeList);

    PagedList<SysNotice> queryUserNotices(QueryUserNoticeDO qry);

    void updateReaded(SysNotice sysNotice);

    void updateAllReadedByUserId(Long userId);
}
