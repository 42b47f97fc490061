/*
 * Identifies a dictionary type by id. The id is set only through the constructor, and no setter
 * exists, so it stays fixed for the object's life. Code, status and del are filled through
 * setters.
 */
package com.github.selvarel.springboot.faster.system.dict.domain;

/**
 * 字典类型. Code, status and del are only known when the type was read with the entry.
 */
public class SysDictType {

    private Integer dictTypeId;
    private String dictTypeCode;
    private Integer status;
    private Boolean del;

    /**
     * The only way to set the id; a null argument is accepted and kept.
     */
    public SysDictType(Integer dictTypeId) {
        this.dictTypeId = dictTypeId;
    }

    public Integer getDictTypeId() {
        return dictTypeId;
    }

    public String getDictTypeCode() {
        return dictTypeCode;
    }

    public void setDictTypeCode(String dictTypeCode) {
        this.dictTypeCode = dictTypeCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getDel() {
        return del;
    }

    public void setDel(Boolean del) {
        this.del = del;
    }
}
