/*
 * Exposes menu management as REST endpoints under /sys/menu. Each endpoint is guarded by a Spring
 * Security authority check and delegates to MenuService. Handlers build or adjust a request
 * object, call one service method and wrap the result in Result.success, so exceptions from the
 * service are not caught here. The bean is created only when Spring Security and MyBatis-Spring
 * are both on the classpath and app.module.management.controller is absent or "true".
 */
package com.github.selvarel.springboot.faster.system.menu.adapter;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.request.repeat.annotation.RequestRepeat;
import com.github.selvarel.springboot.faster.system.menu.application.MenuService;
import com.github.selvarel.springboot.faster.system.menu.application.dto.AddMenuRequest;
import com.github.selvarel.springboot.faster.system.menu.application.dto.MenuDetailResponse;
import com.github.selvarel.springboot.faster.system.menu.application.dto.QueryMenuRequest;
import com.github.selvarel.springboot.faster.system.menu.application.dto.UpdateMenuRequest;
import com.github.selvarel.springboot.faster.system.menu.application.dto.ValidateMenuCodeRequest;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Arrays;
import java.util.List;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.Authentication;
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
@RequestMapping("/sys/menu")
@Tag(name="MenuController", description = "菜单管理")
@ConditionalOnProperty(prefix = "app.module.management", name = "controller", havingValue = "true", matchIfMissing = true)
@ConditionalOnClass({ Authentication.class, SqlSessionFactoryBean.class })
public class MenuController
{
    private static Logger logger = LoggerFactory.getLogger(MenuController.class);

    @Autowired
    private MenuService menuService;

    // Either authority is enough. The T() operator reads the constants from AuthCodeConstant, so
    // the check uses their current values rather than literals.
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).ROLE_ASSIGNAUTH)"
            + " || hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).MENU_EDIT)")
    @GetMapping("/tree")
    public Result queryMenuTree()
    {
        // Only running menus are fetched. excludeNonParent makes the service drop any menu whose
        // parent is not in that result before building the tree, so a stopped menu takes its
        // direct children out of the tree as well.
        QueryMenuRequest query = new QueryMenuRequest();
        query.setStatus(CommonConstant.STATUS_RUNNING);
        query.setExcludeNonParent(true);

        List<MenuDetailResponse> list = this.menuService.queryList(query);
        return Result.success(list);
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).MENU_LIST)")
    @GetMapping
    public Result queryMenuList(@RequestParam(required = false) String menuName)
    {
        // menuName is null when the query parameter is absent and is sent to the gateway as the
        // keyword. No status is set here, unlike /tree.
        QueryMenuRequest query = new QueryMenuRequest();
        query.setMenuName(menuName);

        List<MenuDetailResponse> list = this.menuService.queryList(query);
        return Result.success(list);
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).MENU_ADD)")
    @PostMapping
    @RequestLog(value = "新增菜单")
    public Result addMenu(@RequestBody @Validated AddMenuRequest request)
    {
        // @Validated runs bean validation on the body before this method is entered, so an invalid
        // body never reaches the service.
        this.menuService.add(request);
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).MENU_EDIT)")
    @GetMapping("/{id}")
    public Result getMenu(@PathVariable Integer id)
    {
        // The service asserts that the menu exists, so an unknown id ends in an
        // IllegalArgumentException instead of a null payload.
        MenuDetailResponse detail = this.menuService.get(id);
        return Result.success(detail);
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).MENU_EDIT)")
    @PutMapping("/{id}")
    @RequestLog(value = "修改菜单")
    public Result updateMenu(@PathVariable Integer id, @RequestBody @Validated UpdateMenuRequest request)
    {
        // The path id is written after binding, so it overrides any menuId sent in the body.
        request.setMenuId(id);
        this.menuService.update(request);
        return Result.success();
    }
    
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).MENU_EDIT)")
    @PutMapping("/{ids}/status/{status}")
    @RequestLog(value = "修改菜单状态")
    public Result changeMenuValid(@PathVariable Integer[] ids, @PathVariable Boolean status)
    {
        // ids comes from one path segment; Spring converts a comma-separated segment such as 3,5,8
        // into the array. A status of true maps to STATUS_RUNNING and false maps to STATUS_STOP.
        this.menuService.updateStatus(UpdateMenuRequest.of(ids, status ? CommonConstant.STATUS_RUNNING : CommonConstant.STATUS_STOP));
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).MENU_DEL)")
    @DeleteMapping
    @RequestLog(value = "删除菜单")
    public Result deleteMenu(@RequestBody Integer[] ids)
    {
        // Arrays.asList gives a fixed-size list view over the request array, which is then handed
        // to the service.
        this.menuService.delete(Arrays.asList(ids));
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).MENU_ADD)"
            + " || hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).MENU_EDIT)")
    @PutMapping("/code/valid")
    @RequestRepeat(enabled = false)
    public Result validMenuCode(@RequestBody ValidateMenuCodeRequest request)
    {
        // Answers true when the service finds a code count of zero for the sent id and code, and
        // false otherwise.
        Boolean isSuccess = this.menuService.validCode(request);
        return Result.success(isSuccess);
    }
}
