/*
 * Declares the dictionary use cases the controller calls: create, list with and without paging,
 * fetch one, full update, bulk status change and bulk delete. DictServiceImpl implements it, and
 * its writes publish a DictStateChangedEvent after the gateway call.
 */
package com.github.selvarel.springboot.faster.system.dict.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.dict.application.dto.AddDictRequest;
import com.github.selvarel.springboot.faster.system.dict.application.dto.DictDetailResponse;
import com.github.selvarel.springboot.faster.system.dict.application.dto.QueryDictRequest;
import com.github.selvarel.springboot.faster.system.dict.application.dto.UpdateDictRequest;

import java.util.List;

public interface DictService {

    void add(AddDictRequest request);

    List<DictDetailResponse> queryList(QueryDictRequest request);

    PagedList<DictDetailResponse> pagedList(QueryDictRequest request);

    DictDetailResponse get(Long id);

    void update(UpdateDictRequest request);

    void updateStatus(List<UpdateDictRequest> requests);

    void delete(List<Long> ids);
    
}
