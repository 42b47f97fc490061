/*
 * A mutable record of an object's name, size and last change. The File constructor fills all three
 * from the file system at once, while the no-argument constructor leaves them null for a backend
 * to set through the setters.
 */
package com.github.selvarel.springboot.faster.io.file.model;

import com.github.selvarel.springboot.faster.util.DateUtil;

import java.io.File;
import java.time.LocalDateTime;

/**
 * Name, size and last change of a stored object.
 */
public class FileMetadata {

    private String fileName;
    private Long fileSize;
    private LocalDateTime lastModified;

    public FileMetadata() {
    }

    public FileMetadata(File file) {
        this.fileName = file.getName();
        // File.length gives 0 for a file that does not exist, so a missing file yields size 0
        // rather than an error.
        this.fileSize = file.length();
        // File.lastModified gives milliseconds since the epoch, or 0 for a missing file, and
        // DateUtil.toLocalDateTime turns that number into a LocalDateTime.
        this.lastModified = DateUtil.toLocalDateTime(file.lastModified());
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public LocalDateTime getLastModified() {
        return lastModified;
    }

    public void setLastModified(LocalDateTime lastModified) {
        this.lastModified = lastModified;
    }
}
