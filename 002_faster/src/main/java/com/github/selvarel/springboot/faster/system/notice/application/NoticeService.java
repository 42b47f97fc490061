/*
 * Declares the notice use cases the adapters call: admin paging, create, read, update, bulk status
 * change and delete, plus a per-user inbox with read tracking and internal notices.
 * NoticeServiceImpl is the implementation.
 */
package com.github.selvarel.springboot.faster.system.notice.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.notice.application.dto.AddInternalNoticeRequest;
import com.github.selvarel.springboot.faster.system.notice.application.dto.AddNoticeRequest;
import com.github.selvarel.springboot.faster.system.notice.application.dto.NoticeDetailResponse;
import com.github.selvarel.springboot.faster.system.notice.application.dto.QueryNoticeRequest;
import com.github.selvarel.springboot.faster.system.notice.application.dto.QueryUserNoticeRequest;
import com.github.selvarel.springboot.faster.system.notice.application.dto.UpdateNoticeRequest;

import java.util.List;

public interface NoticeService {

	PagedList<NoticeDetailResponse> pagedList(QueryNoticeRequest request);

	void addNotice(AddNoticeRequest request);

	NoticeDetailResponse getNotice(Long id);

	void update(UpdateNoticeRequest request);

	void updateStatus(List<UpdateNoticeRequest> request);

	void delete(List<Long> ids);

	PagedList<NoticeDetailResponse> userNoticeList(QueryUserNoticeRequest request);

	/**
	 * The read flag is set for one user's link to a notice, identified by the notice id and the
	 * relation id.
	 */
	void updateNoticeToReaded(Long userId, Long noticeId, Long relationId);

	/**
	 * Creates a notice without the admin request path; the implementation skips file handling for
	 * it.
	 */
	void addInternalNotice(AddInternalNoticeRequest request);

	void readAllNotice(Long userId);

}
