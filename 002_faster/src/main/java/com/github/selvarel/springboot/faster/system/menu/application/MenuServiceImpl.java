/*
 * Implements the menu service. It converts request DTOs into SysMenu objects, passes them to
 * MenuGateway, and turns SysMenu results back into MenuDetailResponse trees. It holds no state
 * besides the injected gateway and is created only when MyBatis-Spring is on the classpath.
 */
package com.github.selvarel.springboot.faster.system.menu.application;

import com.github.selvarel.springboot.faster.system.menu.application.dto.AddMenuRequest;
import com.github.selvarel.springboot.faster.system.menu.application.dto.MenuDetailResponse;
import com.github.selvarel.springboot.faster.system.menu.application.dto.QueryMenuRequest;
import com.github.selvarel.springboot.faster.system.menu.application.dto.UpdateMenuRequest;
import com.github.selvarel.springboot.faster.system.menu.application.dto.ValidateMenuCodeRequest;
import com.github.selvarel.springboot.faster.system.menu.domain.SysMenu;
import com.github.selvarel.springboot.faster.system.menu.domain.gateway.MenuGateway;
import com.github.selvarel.springboot.faster.system.menu.domain.gateway.QueryMenuDO;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@ConditionalOnClass(SqlSessionFactoryBean.class)
public class MenuServiceImpl implements MenuService
{
	@Resource
	private MenuGateway menuGateway;
	
	@Override
	public void add(AddMenuRequest request) {
		SysMenu menu = request.toMenu();
		this.menuGateway.insertMenu(menu);
	}
	
	@Override
	public List<MenuDetailResponse> queryList(QueryMenuRequest request)
	{
		QueryMenuDO queryMenuDO = new QueryMenuDO();
		// Status is copied as is, including null, and the menu name is sent to the gateway as a
		// keyword.
		queryMenuDO.setStatus(request.getStatus());
		queryMenuDO.setKeyword(request.getMenuName());
		List<SysMenu> menuList = this.menuGateway.queryMenus(queryMenuDO);
		// Boolean.TRUE.equals treats a null flag as false, so only an explicit true enables the
		// filter. The filter checks one level only, against the unfiltered menuList. With root A,
		// B under A and C under B, a result holding only B and C drops B but keeps C, because B is
		// still in menuList.
		if (Boolean.TRUE.equals(request.getExcludeNonParent())) {
			// keep root menus and menus whose parent is also in the result
			List<SysMenu> sources = menuList.stream()
					.filter(menu -> menu.getParentId() == null || menuList.stream().anyMatch(parent -> parent.getMenuId().equals(menu.getParentId())))
					.collect(Collectors.toList());
			// Each tree root is converted by MenuDetailResponse.of, which recurses into its
			// children.
			return SysMenu.mapTree(sources).stream()
					.map(MenuDetailResponse::of)
					.collect(Collectors.toList());
		} else {
			return SysMenu.mapTree(menuList).stream()
					.map(MenuDetailResponse::of)
					.collect(Collectors.toList());
		}
	}

	@Override
	public MenuDetailResponse get(Integer id)
	{
		SysMenu menu = this.menuGateway.getMenu(id);
		// Assert.notNull throws IllegalArgumentException with this message when the id matches no
		// menu.
		Assert.notNull(menu, "菜单不存在");

		return MenuDetailResponse.of(menu);
	}
	
	@Override
	public void update(UpdateMenuRequest request) {
		SysMenu menu = request.toMenu();
		this.menuGateway.updateMenuById(menu);
	}
	
	@Override
	public void updateStatus(List<UpdateMenuRequest> request) {
		// Each request becomes its own SysMenu, and the whole list goes to the gateway in one
		// call.
		List<SysMenu> menuList = request.stream().map(UpdateMenuRequest::toMenu).collect(Collectors.toList());
		this.menuGateway.updateMenuStatus(menuList);
	}
	
	@Override
	public void delete(List<Integer> ids) {
		this.menuGateway.deleteMenus(SysMenu.of(ids, true));
	}
	
	@Override
	public Boolean validCode(ValidateMenuCodeRequest request) {
		SysMenu menu = request.toMenu();
		QueryMenuDO query = new QueryMenuDO();
		// Both the id and the code go into the count query; a count of zero yields true.
		query.setMenuId(menu.getMenuId());
		query.setMenuCode(menu.getMenuCode());
		long count = this.menuGateway.queryCodeCount(query);
		return count == 0;
	}
}
