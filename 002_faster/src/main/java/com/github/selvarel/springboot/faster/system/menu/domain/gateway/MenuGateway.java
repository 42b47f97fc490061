/*
 * Persistence contract for menu records: insert, filtered listing, lookup by id, field update,
 * batch status and delete updates, and a count of matching records.
 */
package com.github.selvarel.springboot.faster.system.menu.domain.gateway;

import com.github.selvarel.springboot.faster.system.menu.domain.SysMenu;

import java.util.List;

public interface MenuGateway {

    public void insertMenu(SysMenu menu);

    public List<SysMenu> queryMenus(QueryMenuDO query);

    public SysMenu getMenu(Integer menuId);

    public void updateMenuById(SysMenu menu);

    public void updateMenuStatus(List<SysMenu> menus);

    public void deleteMenus(List<SysMenu> menus);

    public long queryCodeCount(QueryMenuDO query);

}
