package com.github.selvarel.springboot.faster.system.workflow.application.dto;

import org.springframework.web.multipart.MultipartFile;

/**
 * A new deployment: either uploaded BPMN files, or one BPMN text stored under key plus ".bpmn".
 */
public class AddDeploymentRequest
{
    /**
     * Deployment name.
     */
    private String name;
    /**
     * Resource name without the ".bpmn" suffix; used only when files is null.
     */
    private String key;
    /**
     * BPMN XML text; used only when files is null.
     */
    private String resourceContent;
    /**
     * Uploaded resources, each stored under its original file name; a JSON body leaves it null.
     */
    private MultipartFile[] files;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * Give the name without ".bpmn", which is appended on storing, so "leave" is stored as
     * "leave.bpmn".
     */
    public void setKey(String key)
    {
        this.key = key;
    }

    public String getResourceContent()
    {
        return resourceContent;
    }

    public void setResourceContent(String resourceContent)
    {
        this.resourceContent = resourceContent;
    }

    public MultipartFile[] getFiles()
    {
        return files;
    }

    /**
     * Any non-null array, even an empty one, takes the file path, and then key and resourceContent
     * are ignored.
     */
    public void setFiles(MultipartFile[] files)
    {
        this.files = files;
    }
}
