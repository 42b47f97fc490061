/*
 * Built by of() from a single id string, which is the only value handed back to the caller.
 */
package com.github.selvarel.springboot.faster.system.file.application.dto;

/**
 * The encrypted id of a file just stored.
 */
public class AddFileResponse {
    private String id;

    public static AddFileResponse of(String id) {
        AddFileResponse response = new AddFileResponse();
        response.setId(id);
        return response;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
