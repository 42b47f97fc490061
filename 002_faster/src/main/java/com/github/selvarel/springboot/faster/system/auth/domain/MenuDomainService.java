/*
 * Lists menus for the auth domain by building a QueryMenuRequest limited to the running status and
 * passing it to MenuService. Like the department service, it is registered only when
 * SqlSessionFactoryBean is on the classpath.
 */
package com.github.selvarel.springboot.faster.system.auth.domain;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.menu.application.MenuService;
import com.github.selvarel.springboot.faster.system.menu.application.dto.MenuDetailResponse;
import com.github.selvarel.springboot.faster.system.menu.application.dto.QueryMenuRequest;

import jakarta.annotation.Resource;

import java.util.List;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnClass(SqlSessionFactoryBean.class)
public class MenuDomainService {
    @Resource
    private MenuService menuService;

    public List<MenuDetailResponse> queryList() {
        QueryMenuRequest menuRequest = new QueryMenuRequest();
        // Status is the only field set, so every other filter on the request keeps its default
        // value.
        menuRequest.setStatus(CommonConstant.STATUS_RUNNING);
        return menuService.queryList(menuRequest);
    }
}
