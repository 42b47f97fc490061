package com.github.selvarel.springboot.faster.system.file.application.dto;

import jakarta.validation.constraints.NotBlank;

/**
 * A file to download by its encrypted id, sent under the given name.
 */
public class FileDownloadRequest {
    /**
     * The value is an encrypted id for decryptFileId; the constraint holds only where the request
     * is validated.
     */
    @NotBlank
    private String id;
    /**
     * May be null.
     */
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
