/*
 * Extends the Dict row with three columns read from its dictionary type, so one object can carry
 * an entry and its type's code, status and delete flag together. The added fields are plain
 * properties with no logic.
 */
package com.github.selvarel.springboot.faster.system.dict.infrastructure;

import com.github.selvarel.springboot.faster.system.entity.Dict;

/**
 * A dictionary row with the columns of its type joined in.
 */
public class DictDO extends Dict {

    private String dictTypeCode;
    private Integer dictTypeStatus;
    private Boolean dictTypeDel;

    public String getDictTypeCode() {
        return dictTypeCode;
    }

    public void setDictTypeCode(String dictTypeCode) {
        this.dictTypeCode = dictTypeCode;
    }

    public Integer getDictTypeStatus() {
        return dictTypeStatus;
    }

    public void setDictTypeStatus(Integer dictTypeStatus) {
        this.dictTypeStatus = dictTypeStatus;
    }

    public Boolean getDictTypeDel() {
        return dictTypeDel;
    }

    public void setDictTypeDel(Boolean dictTypeDel) {
        this.dictTypeDel = dictTypeDel;
    }
}
