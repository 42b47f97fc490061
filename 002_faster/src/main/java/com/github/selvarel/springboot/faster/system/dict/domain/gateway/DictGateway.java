/*
 * Declares the storage operations the dictionary domain works through, all in terms of SysDict:
 * insert, filtered listing and paging by QueryDictDO, lookup by id, field update, and batch status
 * and delete-flag updates.
 */
package com.github.selvarel.springboot.faster.system.dict.domain.gateway;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.dict.domain.SysDict;

import java.util.List;

public interface DictGateway {
    void insertDict(SysDict config);

    List<SysDict> queryDicts(QueryDictDO query);

    PagedList<SysDict> paginateDicts(QueryDictDO query);

    SysDict getDict(Long dictId);

    void updateDictById(SysDict config);

    void updateDictStatus(List<SysDict> list);

    void deleteDicts(List<SysDict> list);
}
