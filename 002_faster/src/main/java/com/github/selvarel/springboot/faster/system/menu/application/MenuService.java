/*
 * Defines the menu operations the controller calls, implemented by MenuServiceImpl over
 * MenuGateway. queryList returns menus as a tree of MenuDetailResponse, updateStatus takes one
 * request per menu, and validCode answers true when the gateway's count for the code is zero.
 */
package com.github.selvarel.springboot.faster.system.menu.application;

import com.github.selvarel.springboot.faster.system.menu.application.dto.AddMenuRequest;
import com.github.selvarel.springboot.faster.system.menu.application.dto.MenuDetailResponse;
import com.github.selvarel.springboot.faster.system.menu.application.dto.QueryMenuRequest;
import com.github.selvarel.springboot.faster.system.menu.application.dto.UpdateMenuRequest;
import com.github.selvarel.springboot.faster.system.menu.application.dto.ValidateMenuCodeRequest;

import java.util.List;

public interface MenuService
{
	void add(AddMenuRequest request);
	
	List<MenuDetailResponse> queryList(QueryMenuRequest query);
	
	MenuDetailResponse get(Integer id);
	
	void update(UpdateMenuRequest request);
	
	void updateStatus(List<UpdateMenuRequest> request);
	
	void delete(List<Integer> ids);
	
	Boolean validCode(ValidateMenuCodeRequest request);
}
