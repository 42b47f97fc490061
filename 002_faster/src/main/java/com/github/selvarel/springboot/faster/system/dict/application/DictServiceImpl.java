/*
 * Implements DictService by turning request DTOs into SysDict objects or QueryDictDO queries,
 * delegating storage to DictGateway and mapping the results back through DictDetailResponse.of.
 * After each write it publishes a DictStateChangedEvent on the application context.
 * DictEventListener answers that event with a locale refresh.
 */
package com.github.selvarel.springboot.faster.system.dict.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.system.dict.application.dto.AddDictRequest;
import com.github.selvarel.springboot.faster.system.dict.application.dto.DictDetailResponse;
import com.github.selvarel.springboot.faster.system.dict.application.dto.QueryDictRequest;
import com.github.selvarel.springboot.faster.system.dict.application.dto.UpdateDictRequest;
import com.github.selvarel.springboot.faster.system.dict.domain.DictStateChangedEvent;
import com.github.selvarel.springboot.faster.system.dict.domain.SysDict;
import com.github.selvarel.springboot.faster.system.dict.domain.gateway.DictGateway;
import com.github.selvarel.springboot.faster.system.dict.domain.gateway.QueryDictDO;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@Lazy
public class DictServiceImpl implements DictService {

    @Lazy
    @Resource
    private DictGateway dictGateway;

    @Override
    public void add(AddDictRequest request) {
        SysDict data = request.toDict();
        dictGateway.insertDict(data);
        // The event is built after insertDict, so it carries whatever dictId the data object holds
        // once the gateway has run.
        SpringContext.getApplicationContext().publishEvent(new DictStateChangedEvent(data.getDictId(), DictStateChangedEvent.DictState.ADD));
    }

    @Override
    public List<DictDetailResponse> queryList(QueryDictRequest request) {
        QueryDictDO query = new QueryDictDO();
        query.setLabel(request.getLabel());
        query.setDictType(request.getDictType());
        query.setStatus(request.getStatus());
        // Only queryList forwards status, fetchDeleted and the type-code join flag. pagedList
        // leaves these unset on its query.
        query.setFetchDeleted(request.getFetchDeleted());
        query.setJoinDictType(request.getFetchTypeCode());
        List<SysDict> dataList = dictGateway.queryDicts(query);
        return dataList.stream().map(DictDetailResponse::of).collect(Collectors.toList());
    }

    @Override
    public PagedList<DictDetailResponse> pagedList(QueryDictRequest request) {
        QueryDictDO query = new QueryDictDO();
        query.setLabel(request.getLabel());
        query.setDictType(request.getDictType());
        query.setPageIndex(request.getPageIndex());
        query.setPageSize(request.getPageSize());
        PagedList<SysDict> dataList = dictGateway.paginateDicts(query);
        return PagedList.of(dataList, DictDetailResponse::of);
    }

    @Override
    public DictDetailResponse get(Long id) {
        SysDict data = dictGateway.getDict(id);
        // A missing id makes Spring's Assert throw IllegalArgumentException instead of passing
        // null back to the controller.
        Assert.notNull(data, "字典不存在");
        return DictDetailResponse.of(data);
    }

    /**
     * Like the other writes, this publishes a DictStateChangedEvent, so locale text is
     * refreshed after an edit.
     */
    @Override
    public void update(UpdateDictRequest request) {
        SysDict data = request.toDict();
        dictGateway.updateDictById(data);
        // The event is built without an id, unlike the events from add and delete.
        SpringContext.getApplicationContext().publishEvent(new DictStateChangedEvent(DictStateChangedEvent.DictState.STATUS_CHANGED));
    }

    @Override
    public void updateStatus(List<UpdateDictRequest> requests) {
        // Each request becomes its own SysDict, but the gateway receives the whole list in one
        // call and a single event follows. An empty list still reaches the gateway and still fires
        // the event.
        List<SysDict> dataList = requests.stream().map(UpdateDictRequest::toDict).collect(Collectors.toList());
        dictGateway.updateDictStatus(dataList);
        SpringContext.getApplicationContext().publishEvent(new DictStateChangedEvent(DictStateChangedEvent.DictState.STATUS_CHANGED));
    }

    @Override
    public void delete(List<Long> ids) {
        dictGateway.deleteDicts(SysDict.of(ids, true));
        SpringContext.getApplicationContext().publishEvent(new DictStateChangedEvent(ids, DictStateChangedEvent.DictState.DELETE));
    }
    
}
