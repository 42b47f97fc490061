/*
 * Describes one stored file as a MyBatis-Flex bean. It groups serviceName, bucketName and
 * objectKey, the two file names and a size, and a businessType and businessId pair. Every field is
 * boxed or a String, so unset values are null. The accessors copy values in and out with no
 * checks.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 文件, one row of sys_file.
 */
@Table("sys_file")
public class File {

    /**
     * Database-generated auto-increment key; as a Long it reaches past the Integer range used by
     * Integer-keyed entities such as Menu.
     */
    @Id(keyType = KeyType.Auto)
    private Long id;

    private String businessType;

    /**
     * A String rather than a Long, so it can hold keys of any textual form and not only numbers.
     */
    private String businessId;

    private String serviceName;

    private String bucketName;

    private String objectKey;

    /**
     * fileName and originalFileName are separate columns, so the two can hold different values for
     * the same row.
     */
    private String fileName;

    private String originalFileName;

    /**
     * Long, so sizes above Integer's 2,147,483,647 limit still fit.
     */
    private Long fileSize;

    /**
     * Boxed Boolean with three states: true, false, or null when unset.
     */
    private Boolean isDel;

    private LocalDateTime createTime;

    private Long createUser;

    private LocalDateTime updateTime;

    private Long updateUser;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }
}
