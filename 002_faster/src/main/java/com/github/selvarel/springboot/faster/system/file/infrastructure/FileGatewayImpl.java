/*
 * Implements FileGateway with MyBatis-Flex. SysFile objects are copied into File entities for
 * insert and turned back through map() when read. Queries and condition-based deletes share
 * conditions(), which adds a filter only for values actually given. Deletes only set the deletion
 * flag and update stamps; queryFiles skips flagged rows, while getFile still returns them.
 */
package com.github.selvarel.springboot.faster.system.file.infrastructure;

import static com.github.selvarel.springboot.faster.system.entity.table.FileTableDef.FILE;

import com.github.selvarel.springboot.faster.system.entity.File;
import com.github.selvarel.springboot.faster.system.file.domain.SysFile;
import com.github.selvarel.springboot.faster.system.file.domain.gateway.DeleteFileDO;
import com.github.selvarel.springboot.faster.system.file.domain.gateway.FileGateway;
import com.github.selvarel.springboot.faster.system.file.domain.gateway.QueryFileDO;
import com.github.selvarel.springboot.faster.system.mapper.FileMapper;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.query.QueryCondition;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.update.UpdateChain;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Repository;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Registered only when the MyBatis-Flex BaseMapper class is on the classpath. Ids are plain here;
 * encrypted ids coming in through the DOs are decrypted first.
 */
@Repository
@ConditionalOnClass(BaseMapper.class)
public class FileGatewayImpl implements FileGateway {

    /**
     * Used by every method except the batch delete, which works on the mapper Db.executeBatch
     * hands it.
     */
    @Resource
    private FileMapper fileMapper;

    @Override
    public Long insertFile(SysFile file) {
        // Only row fields are copied: file content and update stamps are not set, so the insert
        // stores metadata alone.
        File entity = new File();
        entity.setBusinessType(file.getBusinessType());
        entity.setBusinessId(file.getBusinessId());
        entity.setServiceName(file.getServiceName());
        entity.setBucketName(file.getBucketName());
        entity.setObjectKey(file.getObjectKey());
        entity.setFileName(file.getFileName());
        entity.setOriginalFileName(file.getOriginalFileName());
        entity.setFileSize(file.getFileSize());
        entity.setIsDel(file.getDel());
        entity.setCreateTime(file.getCreateTime());
        entity.setCreateUser(file.getCreateUserId());
        fileMapper.insert(entity);
        // The insert fills in the generated id.
        return entity.getId();
    }

    @Override
    public SysFile getFile(Long fileId) {
        File entity = fileMapper.selectOneById(fileId);
        return entity == null ? null : map(entity);
    }

    /**
     * The is_del = false filter always applies before the optional conditions, so with none given
     * every undeleted file is returned.
     */
    @Override
    public List<SysFile> queryFiles(QueryFileDO query) {
        // Oldest first, so attachments keep the order they were added in.
        QueryWrapper queryWrapper = QueryWrapper.create().select().where(FILE.IS_DEL.eq(false))
                .and(conditions(query.getBusinessType(), query.getBusinessId(), query.getFileIds()))
                .orderBy(FILE.ID, true);
        List<File> dataList = fileMapper.selectListByQuery(queryWrapper);
        return dataList.stream().map(this::map).collect(Collectors.toList());
    }

    /**
     * The del value is taken from each SysFile as given, so only files whose del the caller set to
     * true end up flagged. For 250 files, executeBatch runs batches of 100, 100 and 50.
     */
    @Override
    public void deleteFiles(List<SysFile> files) {
        // Soft delete in batches of 100 that writes each file's own del value.
        Db.executeBatch(files, 100, FileMapper.class, (mapper, row) -> UpdateChain.of(mapper)
                .set(File::getIsDel, row.getDel())
                .set(File::getUpdateTime, row.getUpdateTime())
                .set(File::getUpdateUser, row.getUpdateUserId())
                .where(File::getId).eq(row.getFileId()).update());
    }

    /**
     * Flags every matching row at once, stamping the current time and the signed-in user's id
     * instead of per-file values.
     */
    @Override
    public void deleteFiles(DeleteFileDO delete) {
        // With no condition given MyBatis-Flex refuses the update rather than flag every file.
        UpdateChain.of(fileMapper)
                .set(File::getIsDel, true)
                .set(File::getUpdateTime, DateUtil.currentDateTime())
                .set(File::getUpdateUser, AuthenticationUtil.currentUserId())
                .where(conditions(delete.getBusinessType(), delete.getBusinessId(), delete.getFileIds()))
                .update();
    }

    /**
     * Each condition is applied only when given; fileIds are encrypted ids.
     */
    private QueryCondition conditions(String businessType, String businessId, List<String> fileIds) {
        // The two-argument eq adds its test only when the flag is true, and hasText is false for
        // null, empty and whitespace-only text. For example, businessType "notice" with a blank
        // businessId and no fileIds leaves the business_type test alone.
        QueryCondition condition = FILE.BUSINESS_TYPE.eq(businessType, StringUtils.hasText(businessType))
                .and(FILE.BUSINESS_ID.eq(businessId, StringUtils.hasText(businessId)));
        // isEmpty covers both null and an empty list, so an empty IN list is never generated.
        if (!ObjectUtils.isEmpty(fileIds)) {
            // Any exception from decryptFileId is not caught here and ends the query or delete.
            condition = condition.and(FILE.ID.in(fileIds.stream().map(SysFile::decryptFileId).collect(Collectors.toList())));
        }
        return condition;
    }

    /**
     * The reverse of insertFile's copy, plus the id and update stamps; isDel becomes del and
     * createUser becomes createUserId. Content is not set.
     */
    private SysFile map(File source) {
        SysFile target = new SysFile();
        target.setFileId(source.getId());
        target.setBusinessType(source.getBusinessType());
        target.setBusinessId(source.getBusinessId());
        target.setServiceName(source.getServiceName());
        target.setBucketName(source.getBucketName());
        target.setObjectKey(source.getObjectKey());
        target.setFileName(source.getFileName());
        target.setOriginalFileName(source.getOriginalFileName());
        target.setFileSize(source.getFileSize());
        target.setDel(source.getIsDel());
        target.setCreateTime(source.getCreateTime());
        target.setCreateUserId(source.getCreateUser());
        target.setUpdateTime(source.getUpdateTime());
        target.setUpdateUserId(source.getUpdateUser());
        return target;
    }
}
