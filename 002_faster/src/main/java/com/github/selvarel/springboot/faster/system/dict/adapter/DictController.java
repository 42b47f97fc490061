/*
 * Exposes dictionary entries over HTTP under /sys/dict. Each handler checks a Spring Security
 * authority, turns path, query or body values into a request object, calls DictService and wraps
 * the outcome in Result.success. Write handlers carry @RequestLog and return an empty success
 * result, so a caller must read again to see the change. Exceptions thrown by the service
 * propagate out of the handler.
 */
package com.github.selvarel.springboot.faster.system.dict.adapter;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.system.dict.application.DictService;
import com.github.selvarel.springboot.faster.system.dict.application.dto.AddDictRequest;
import com.github.selvarel.springboot.faster.system.dict.application.dto.QueryDictRequest;
import com.github.selvarel.springboot.faster.system.dict.application.dto.UpdateDictRequest;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/sys/dict")
@Tag(name = "DictController", description = "字典管理")
@ConditionalOnProperty(prefix = "app.module.management", name = "controller", havingValue = "true", matchIfMissing = true)
public class DictController {

    private static Logger logger = LoggerFactory.getLogger(DictController.class);

    @Resource
    private DictService dictService;

    /**
     * pageIndex and pageSize are required, so Spring rejects a request lacking either before this
     * body runs. dictType and label may be absent, and then reach the query as null.
     */
    @GetMapping
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).DICT_LIST)")
    public Result getDictPagedList(@RequestParam(required = false) Integer dictType, @RequestParam(required = false) String label, @RequestParam Long pageIndex, @RequestParam Long pageSize) {
        QueryDictRequest request = new QueryDictRequest();
        request.setDictType(dictType);
        request.setLabel(label);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        return Result.success(dictService.pagedList(request));
    }

    /**
     * Reading a single entry needs the edit authority rather than the list one, the same authority
     * the update handler checks.
     */
    @GetMapping("/{dictId}")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).DICT_EDIT)")
    public Result getDict(@PathVariable Long dictId) {
        return Result.success(dictService.get(dictId));
    }

    @PostMapping
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).DICT_ADD)")
    @RequestLog("新增字典")
    public Result addDict(@RequestBody @Validated AddDictRequest request) {
        dictService.add(request);
        return Result.success();
    }

    @PutMapping("/{dictId}")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).DICT_EDIT)")
    @RequestLog("修改字典")
    public Result updateDict(@PathVariable Long dictId, @RequestBody @Validated UpdateDictRequest request) {
        // The id from the path overwrites any dictId in the body, so the URL decides which row is
        // updated.
        request.setDictId(dictId);
        dictService.update(request);
        return Result.success();
    }

    /**
     * Spring splits the path segment on commas to fill the array. For example, PUT
     * /sys/dict/4,7/status/false builds two requests, both with STATUS_STOP, and updates them in
     * one service call.
     */
    @PutMapping("/{dictIds}/status/{status}")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).DICT_EDIT)")
    @RequestLog("修改字典状态")
    public Result changeDictValid(@PathVariable Long[] dictIds, @PathVariable Boolean status) {
        dictService.updateStatus(UpdateDictRequest.of(dictIds, status ? CommonConstant.STATUS_RUNNING : CommonConstant.STATUS_STOP));
        return Result.success();
    }

    @DeleteMapping()
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).DICT_DEL)")
    @RequestLog("删除字典")
    public Result deleteDict(@RequestBody Long[] ids) {
        // Arrays.asList wraps the array as a fixed-size list, and an empty array reaches the
        // service as an empty list.
        dictService.delete(Arrays.asList(ids));
        return Result.success();
    }

}
