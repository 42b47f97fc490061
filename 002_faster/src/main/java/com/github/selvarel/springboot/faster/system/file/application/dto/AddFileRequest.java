package com.github.selvarel.springboot.faster.system.file.application.dto;

import com.github.selvarel.springboot.faster.system.file.domain.SysFile;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

/**
 * A file to store for a business item: where it goes (bucket and object key), its names, size and
 * content.
 */
public class AddFileRequest {
    private String businessType;
    private String businessId;
    private String bucketName;
    private String objectKey;
    private String fileName;
    private String originalFileName;
    private Long fileSize;
    private byte[] fileContent;

    public AddFileRequest(String businessType, String businessId, String bucketName, String objectKey, String fileName,
            String originalFileName, Long fileSize, byte[] fileContent) {
        this.businessType = businessType;
        this.businessId = businessId;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.fileName = fileName;
        this.originalFileName = originalFileName;
        this.fileSize = fileSize;
        this.fileContent = fileContent;
    }

    /**
     * A new file is not deleted and is stamped with the current user and time; the service name
     * is set by the file service.
     */
    public SysFile toDomain() {
        // fileId and the service name stay unset; insertFile returns the new row's id.
        SysFile target = new SysFile();
        target.setBusinessType(businessType);
        target.setBusinessId(businessId);
        target.setBucketName(bucketName);
        target.setObjectKey(objectKey);
        target.setFileName(fileName);
        target.setOriginalFileName(originalFileName);
        target.setFileSize(fileSize);
        target.setFileContent(fileContent);
        target.setDel(false);
        target.setCreateTime(DateUtil.currentDateTime());
        target.setCreateUserId(AuthenticationUtil.currentUserId());
        return target;
    }
}
