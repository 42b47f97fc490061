/*
 * Loads every dictionary item, deleted ones included, through DictService. Each item is mapped to
 * a SysLocaleSource so the locale cache can carry dictionary labels.
 */
package com.github.selvarel.springboot.faster.system.locale.domain;

import com.github.selvarel.springboot.faster.system.dict.application.DictService;
import com.github.selvarel.springboot.faster.system.dict.application.dto.DictDetailResponse;
import com.github.selvarel.springboot.faster.system.dict.application.dto.QueryDictRequest;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class DictDomainService {

    @Resource
    private DictService dictService;

    public List<SysLocaleSource> getDictList() {
        QueryDictRequest request = new QueryDictRequest();
        // toLocaleMap keys each label by type code and dict value. The deleted items fetched below
        // are filed under the "_1" inactive fields.
        request.setFetchTypeCode(true);
        // 同时获取已删除的字典项
        request.setFetchDeleted(true);
        List<DictDetailResponse> dataList = dictService.queryList(request);
        return dataList.stream().map(SysLocaleSource::of).collect(Collectors.toList());
    }
}
