/*
 * Holds one stored file's record and, when present, its bytes, and turns its numeric id into text
 * and back with AES under a single key loaded when the class starts. encryptFileId and
 * decryptFileId are built on encrypt and decrypt, which share KEY and the same cipher settings, so
 * text from one can be read by the other only under the same key. of builds a partial record for
 * an update: it decrypts the caller's text to get the id, then stamps in the update time and user.
 * Bad input to decoding surfaces as IllegalArgumentException with one message, while a failure to
 * encrypt surfaces as IllegalStateException.
 */
package com.github.selvarel.springboot.faster.system.file.domain;

import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stored file: its row and, when read or written, its content. Outside the program a file is
 * named only by its encrypted id, so ids cannot be guessed or counted through.
 */
public class SysFile {

    /**
     * Read once when the class loads, from the system property faster.file.key or a built-in
     * fallback. Its UTF-8 bytes must number 16, 24 or 32 for AES; otherwise every init call fails,
     * which encrypt turns into IllegalStateException and decrypt into IllegalArgumentException.
     * Changing the key between runs makes every id issued before the change unreadable.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec(System.getProperty("faster.file.key", "fAsTeR-FiLe-K3y!").getBytes(StandardCharsets.UTF_8), "AES");

    /**
     * The plain database id; outside the program it appears only as the text from encryptFileId.
     */
    private Long fileId;
    private String businessType;
    private String businessId;
    private String serviceName;
    private String bucketName;
    private String objectKey;
    private String fileName;
    private String originalFileName;
    private Long fileSize;
    /**
     * Held and returned as the very array passed in, with no copy, so later changes to that array
     * show through.
     */
    private byte[] fileContent;
    private Boolean del;
    private LocalDateTime createTime;
    private Long createUserId;
    private LocalDateTime updateTime;
    private Long updateUserId;

    /**
     * A file named by its encrypted id, carrying only the deletion flag and the current user and
     * time.
     */
    public static SysFile of(String fileId, Boolean del) {
        SysFile file = new SysFile();
        // Decrypting first means a bad id throws before the time or the user is looked up.
        file.setFileId(decryptFileId(fileId));
        file.setDel(del);
        file.setUpdateTime(DateUtil.currentDateTime());
        file.setUpdateUserId(AuthenticationUtil.currentUserId());
        return file;
    }

    public static String encryptFileId(Long fileId) {
        // Works on the decimal text of the id. For 42, the 2 bytes "42" are padded to one 16-byte
        // block, which Base64 writes as 22 characters. Ids of 16 or more characters, counting a
        // minus sign, need two blocks and give 43. A null id becomes the text "null", which
        // decryptFileId later rejects.
        return encrypt(String.valueOf(fileId));
    }

    /**
     * Text that is not an encrypted id throws IllegalArgumentException.
     */
    public static Long decryptFileId(String fileId) {
        try {
            // The catch covers text that decrypts cleanly but is not a whole number, such as the
            // output of encrypt on a word. NumberFormatException is itself an
            // IllegalArgumentException, so only its message changes here.
            return Long.valueOf(decrypt(fileId));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("参数无效");
        }
    }

    /**
     * AES under the program's file key, written as URL-safe Base64 without padding, so the result
     * can stand in a link as it is.
     */
    public static String encrypt(String text) {
        try {
            // ECB with a fixed key is deterministic: the same text always yields the same output,
            // so each id has one stable encrypted form.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encrypt; null or text it did not make throws IllegalArgumentException.
     */
    public static String decrypt(String text) {
        // Checked up front because decoding null would throw NullPointerException, which the catch
        // below does not cover.
        if (text == null) {
            throw new IllegalArgumentException("参数无效");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            // Bad Base64 characters arrive as IllegalArgumentException. A length that is not a
            // whole number of 16-byte blocks, or wrong padding after decryption, arrives as
            // GeneralSecurityException. The catch folds both into the same message, so callers
            // cannot tell them apart.
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("参数无效");
        }
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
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

    public byte[] getFileContent() {
        return fileContent;
    }

    public void setFileContent(byte[] fileContent) {
        this.fileContent = fileContent;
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
