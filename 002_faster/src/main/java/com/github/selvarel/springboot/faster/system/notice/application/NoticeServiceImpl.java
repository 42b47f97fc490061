/*
 * Carries out notice use cases by turning request DTOs into SysNotice, saving through
 * NoticeGateway, storing attachments through an optional FileService, and publishing
 * NoticeBroadcastEvent after adds, updates and internal notices. Attachments belong to a notice
 * through business type "notice" and the notice id as a string, which is how get, update and
 * delete find them. File suffix checks run before any write. Without FileService, attachment
 * lookups and deletes are skipped. addNotice and update still save the notice, but they return
 * without publishing the event when files were supplied.
 */
package com.github.selvarel.springboot.faster.system.notice.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.system.file.application.FileService;
import com.github.selvarel.springboot.faster.system.file.application.dto.AddFileRequest;
import com.github.selvarel.springboot.faster.system.file.application.dto.AddFileResponse;
import com.github.selvarel.springboot.faster.system.file.application.dto.DeleteFileRequest;
import com.github.selvarel.springboot.faster.system.file.application.dto.FileDetailResponse;
import com.github.selvarel.springboot.faster.system.file.application.dto.QueryFileRequest;
import com.github.selvarel.springboot.faster.system.modular.AppModuleProperties;
import com.github.selvarel.springboot.faster.system.notice.application.dto.AddInternalNoticeRequest;
import com.github.selvarel.springboot.faster.system.notice.application.dto.AddNoticeRequest;
import com.github.selvarel.springboot.faster.system.notice.application.dto.NoticeDetailResponse;
import com.github.selvarel.springboot.faster.system.notice.application.dto.QueryNoticeRequest;
import com.github.selvarel.springboot.faster.system.notice.application.dto.QueryUserNoticeRequest;
import com.github.selvarel.springboot.faster.system.notice.application.dto.UpdateNoticeRequest;
import com.github.selvarel.springboot.faster.system.notice.domain.NoticeBroadcastEvent;
import com.github.selvarel.springboot.faster.system.notice.domain.SysNotice;
import com.github.selvarel.springboot.faster.system.notice.domain.SysNotice.SysNoticeFile;
import com.github.selvarel.springboot.faster.system.notice.domain.gateway.NoticeGateway;
import com.github.selvarel.springboot.faster.system.notice.domain.gateway.QueryNoticeDO;
import com.github.selvarel.springboot.faster.system.notice.domain.gateway.QueryUserNoticeDO;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;

@Service
@Lazy
public class NoticeServiceImpl implements NoticeService {

	private static final Logger logger = LoggerFactory.getLogger(NoticeServiceImpl.class);

	@Resource
	@Lazy
	private NoticeGateway noticeGateway;

	// Not lazy: without the file module this stays null, which the notice methods check.
	@Autowired(required = false)
	private FileService fileService;

	/**
	 * Supplies the notice bucket name and the allowed file suffixes.
	 */
	@Resource
	@Lazy
	private AppModuleProperties appModuleProperties;

	@Override
	public PagedList<NoticeDetailResponse> pagedList(QueryNoticeRequest request) {
		QueryNoticeDO query = new QueryNoticeDO();
		query.setTitle(request.getTitle());
		query.setPageIndex(request.getPageIndex());
		query.setPageSize(request.getPageSize());
		PagedList<SysNotice> dataList = noticeGateway.paginateNotices(query);
		// Each SysNotice on the page is mapped to a response DTO.
		return PagedList.of(dataList, NoticeDetailResponse::of);
	}

	@Transactional
	@Override
	public void addNotice(AddNoticeRequest request) {
		SysNotice notice = request.toDomain();
		// Validation runs before the insert, so an unsupported suffix aborts with nothing written.
		validateUploadFiles(notice);
		// saveNoticeFile below reads notice.getNoticeId(), so the insert has to come before the
		// attachments are saved.
		noticeGateway.insertNotice(notice);
		if (!ObjectUtils.isEmpty(notice.getNoticeFiles())) {
			if (fileService == null) {
				logger.warn("请启用app.module.file.enabled=true");
				// The notice stays saved without its files, and no broadcast event is published.
				return;
			} else {
				for (SysNotice.SysNoticeFile sysNoticeFile : notice.getNoticeFiles()) {
					// The stored file id is written back onto the domain file, so the event
					// published below carries it.
					sysNoticeFile.setFileId(saveNoticeFile(sysNoticeFile, notice));
				}
			}
		}

		// The event is published while the transaction is still open.
		SpringContext.getApplicationContext().publishEvent(new NoticeBroadcastEvent(notice));
	}

	private String saveNoticeFile(SysNoticeFile sysNoticeFile, SysNotice notice) {
		String noticeIdStr = String.valueOf(notice.getNoticeId());
		// Object keys take the form "notice/<id>/<generated key>", for example "notice/15/..." for
		// notice 15, in the bucket configured under app.module.notice.
		AddFileRequest addFileRequest = new AddFileRequest("notice", noticeIdStr,
				appModuleProperties.getNotice().getBucketName(),
				"notice/" + noticeIdStr + "/" + sysNoticeFile.generateObjectKey(), sysNoticeFile.getFileName(),
				sysNoticeFile.getOriginalFileName(), sysNoticeFile.getFileSize(), sysNoticeFile.getFileContent());
		AddFileResponse addFileResponse = fileService.addFile(addFileRequest);
		if (addFileResponse == null) {
			// Throwing a RuntimeException makes the surrounding @Transactional method roll back
			// the notice insert or update.
			throw new RuntimeException("文件保存失败：" + sysNoticeFile.getOriginalFileName());
		}
		return addFileResponse.getId();
	}

	@Override
	public NoticeDetailResponse getNotice(Long id) {
		SysNotice data = noticeGateway.getNotice(id);
		// Rejects both missing and soft-deleted notices; a null del flag counts as not deleted.
		Assert.isTrue(data != null && !Boolean.TRUE.equals(data.getDel()), "公告不存在");
		QueryFileRequest queryFileRequest = new QueryFileRequest();
		queryFileRequest.setBusinessType("notice");
		queryFileRequest.setBusinessId(String.valueOf(id));
		// Without FileService the list is null, and the notice keeps whatever files the gateway
		// returned.
		List<FileDetailResponse> fileList = fileService == null ? null : fileService.queryList(queryFileRequest);
		if (!ObjectUtils.isEmpty(fileList)) {
			data.setNoticeFiles(fileList.stream().map(SysNoticeFile::of).collect(Collectors.toList()));
		}
		return NoticeDetailResponse.of(data);
	}

	private void validateUploadFiles(SysNotice sysNotice) {
		// With no files, no notice config or no suffix list, validation is skipped and any file
		// type is accepted.
		if (sysNotice.getNoticeFiles() != null && appModuleProperties.getNotice() != null
				&& appModuleProperties.getNotice().getFileSuffix() != null) {
			for (SysNoticeFile sysNoticeFile : sysNotice.getNoticeFiles()) {
				// Only new uploads, those with no fileId yet, are checked; files already stored
				// pass.
				if (sysNoticeFile.getFileId() == null) {
					// Only the file name is lower-cased, not the configured suffixes, so
					// "Report.PDF" matches ".pdf" but not ".PDF".
					if (Arrays.stream(appModuleProperties.getNotice().getFileSuffix())
							.anyMatch(suffix -> sysNoticeFile.getOriginalFileName().toLowerCase().endsWith(suffix))) {
						continue;
					}
					throw new IllegalArgumentException("不支持的文件格式：" + sysNoticeFile.getOriginalFileName());
				}
			}
		}
	}

	@Override
	@Transactional
	public void update(UpdateNoticeRequest request) {
		SysNotice data = request.toDomain();
		validateUploadFiles(data);
		noticeGateway.updateNoticeById(data);
		String noticeIdStr = String.valueOf(data.getNoticeId());
		QueryFileRequest queryFileRequest = new QueryFileRequest();
		queryFileRequest.setBusinessType("notice");
		queryFileRequest.setBusinessId(noticeIdStr);
		// Ids of the attachments stored now, before this update.
		List<String> oldFileList = (fileService == null) ? new ArrayList<>()
				: fileService.queryList(queryFileRequest).stream().map(file -> file.getId())
						.collect(Collectors.toList());
		// Ids the client kept; new uploads have no id yet and are left out.
		List<String> currentList = (!ObjectUtils.isEmpty(data.getNoticeFiles()))
				? data.getNoticeFiles().stream().filter(noticeFile -> noticeFile.getFileId() != null)
						.map(noticeFile -> noticeFile.getFileId()).collect(Collectors.toList())
				: new ArrayList<>();
		if (!ObjectUtils.isEmpty(data.getNoticeFiles()) && fileService == null) {
			logger.warn("请启用app.module.file.enabled=true");
			// The notice row is already updated, but file changes and the broadcast event are
			// skipped.
			return;
		}
		// If the client kept no existing files, every stored file is deleted: old [a, b] with
		// current [] deletes a and b.
		if (ObjectUtils.isEmpty(currentList) && !ObjectUtils.isEmpty(oldFileList)) {
			fileService.deleteFiles(oldFileList);
		} else if (!ObjectUtils.isEmpty(currentList)) {
			// When some ids were kept, both lists go to the file service to settle which stored
			// files remain.
			fileService.deleteFilesIfNotExists(currentList, oldFileList);
		}
		if (!ObjectUtils.isEmpty(data.getNoticeFiles())) {
			for (SysNoticeFile sysNoticeFile : data.getNoticeFiles()) {
				// Files with an id are already stored; only new uploads are saved.
				if (sysNoticeFile.getFileId() != null) {
					continue;
				}
				sysNoticeFile.setFileId(saveNoticeFile(sysNoticeFile, data));
			}
		}

		SpringContext.getApplicationContext().publishEvent(new NoticeBroadcastEvent(data));
	}

	@Override
	public void updateStatus(List<UpdateNoticeRequest> request) {
		// Status changes run with no validation, no transaction annotation and no broadcast event.
		List<SysNotice> dataList = request.stream().map(UpdateNoticeRequest::toDomain).collect(Collectors.toList());
		noticeGateway.updateNoticeStatus(dataList);
	}

	@Transactional
	@Override
	public void delete(List<Long> ids) {
		// Notices are removed through the gateway first; attachments follow, and only if the file
		// module is present.
		noticeGateway.deleteNotices(SysNotice.of(ids, true));
		if (fileService == null) {
			return;
		}
		// One delete request is sent for each notice id, matching files by business type "notice"
		// and that id.
		for (Long id : ids) {
			DeleteFileRequest deleteFileRequest = new DeleteFileRequest();
			deleteFileRequest.setBusinessType("notice");
			deleteFileRequest.setBusinessId(String.valueOf(id));
			fileService.deleteFiles(deleteFileRequest);
		}
	}

	@Override
	public PagedList<NoticeDetailResponse> userNoticeList(QueryUserNoticeRequest request) {
		QueryUserNoticeDO query = new QueryUserNoticeDO();
		query.setUserId(request.getUserId());
		query.setReaded(request.getReaded());
		query.setPageIndex(request.getPageIndex());
		query.setPageSize(request.getPageSize());
		PagedList<SysNotice> dataList = noticeGateway.queryUserNotices(query);
		return PagedList.of(dataList, NoticeDetailResponse::of);
	}

	@Override
	public void updateNoticeToReaded(Long userId, Long noticeId, Long relationId) {
		SysNotice notice = SysNotice.ofReadEntity(userId, noticeId, relationId);
		noticeGateway.updateReaded(notice);
	}

	@Override
	public void addInternalNotice(AddInternalNoticeRequest request) {
		SysNotice notice = request.toDomain();
		// Internal notices skip suffix validation and attachment storage, but are still broadcast.
		noticeGateway.insertInternalNotice(notice);
		SpringContext.getApplicationContext().publishEvent(new NoticeBroadcastEvent(notice));
	}

	@Override
	public void readAllNotice(Long userId) {
		noticeGateway.updateAllReadedByUserId(userId);
	}

}
