/*
 * Checks the role endpoints and how a role's menus become a user's rights. A role is created with
 * the tag as its code and found again through the picker list, which only holds enabled roles. The
 * last test grants menus to a role, gives the role to a new user, signs in as that user and checks
 * the permissions and the 200 and 403 answers. It then stops the role, after which a fresh sign-in
 * carries no permissions.
 */
package com.github.selvarel.springboot.faster.system.role;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RoleControllerTest extends SysTestSupport {

    private final String tag = "r" + System.nanoTime();

    /** Adds a role and returns its id, found by its unique code. */
    private int add(String code) throws Exception {
        run(post("/sys/role"), Map.of("roleCode", code, "roleName", "n" + code, "roleOrder", 3));
        // The role is new and enabled, so the picker list filtered by its code returns it first.
        return JsonPath.read(run(get("/sys/role/all?keyword=" + code), null), "$.data[0].roleId");
    }

    private List<String> codes(String path) throws Exception {
        // The recursive path reads codes from both the picker array and the paged dataList.
        return JsonPath.read(run(get(path), null), "$.data..roleCode");
    }

    private int menuId(String code) throws Exception {
        // Menus are found by code in the tree; the tree leaves out stopped menus, so these must be
        // enabled for the lookup to succeed.
        return JsonPath.<List<Integer>>read(run(get("/sys/menu/tree"), null), "$..[?(@.menuCode=='" + code + "')].menuId").get(0);
    }

    @Test
    void addListGetUpdateStatusDelete() throws Exception {
        int id = add(tag);
        assertThat(codes("/sys/role?pageIndex=1&pageSize=9&keyword=" + tag)).containsExactly(tag);
        assertThat(run(get("/sys/role/" + id), null)).contains("n" + tag);
        run(put("/sys/role/" + id), Map.of("roleCode", tag, "roleName", "renamed", "roleOrder", 4));
        assertThat((String) JsonPath.read(run(get("/sys/role/" + id), null), "$.data.roleName")).isEqualTo("renamed");
        // a stopped role leaves the list to pick from but stays in the paged list
        run(put("/sys/role/" + id + "/status/false"), null);
        // The stopped role is gone from the picker list but still shows in the paged list.
        assertThat(codes("/sys/role/all?keyword=" + tag)).isEmpty();
        assertThat(codes("/sys/role?pageIndex=1&pageSize=9&keyword=" + tag)).containsExactly(tag);
        run(delete("/sys/role"), List.of(id));
        assertThat(codes("/sys/role?pageIndex=1&pageSize=9&keyword=" + tag)).isEmpty();
        assertThat(run(get("/sys/role/-1"), null)).contains("角色不存在");
        // A role without a code is refused with 400.
        assertThat(run(post("/sys/role"), Map.of("roleName", "x"))).contains("\"code\":400");
    }

    @Test
    void duplicateCode() throws Exception {
        int id = add(tag);
        // The code check returns false when another role holds the code.
        assertThat(run(put("/sys/role/code/valid"), Map.of("roleCode", tag))).contains("\"data\":false");
        // Passing the role's own id lets the role keep its current code.
        assertThat(run(put("/sys/role/code/valid"), Map.of("roleCode", tag, "roleId", id))).contains("\"data\":true");
        assertThat(run(put("/sys/role/code/valid"), Map.of("roleCode", tag + "x"))).contains("\"data\":true");
        run(delete("/sys/role"), List.of(id));
        // Once the role is deleted its code is free again.
        assertThat(run(put("/sys/role/code/valid"), Map.of("roleCode", tag))).contains("\"data\":true");
    }

    @Test
    void roleMenusReachSignedInUser() throws Exception {
        int id = add(tag);
        int sys = menuId("sys"), post = menuId("sys:post"), list = menuId("sys:post:list"), add = menuId("sys:post:add");
        run(put("/sys/role/" + id + "/auth"), List.of(sys, post, add));
        // The second grant replaces the first rather than adding to it, so sys:post:add is gone
        // and sys:post:list is in.
        run(put("/sys/role/" + id + "/auth"), List.of(sys, post, list));
        assertThat((List<Integer>) JsonPath.read(run(get("/sys/role/" + id + "/auth"), null), "$.data"))
                .containsExactlyInAnyOrder(sys, post, list);

        // Sets a password that the test later uses to sign in as this user.
        run(post("/sys/user"), Map.of("userName", "U", "loginAccount", tag, "loginPassword", "Pw@" + tag));
        long userId = ((Number) JsonPath.read(run(get("/sys/user?pageIndex=1&pageSize=9&keyword=" + tag), null),
                "$.data.dataList[0].userId")).longValue();
        run(put("/sys/user/" + userId + "/role"), List.of(id));
        // Signs in as the new user, so the checks below see only this role's rights.
        String token = "Bearer " + login(tag, "Pw@" + tag);
        String me = mvc.perform(get("/sys/auth/me").header("Authorization", token)).andReturn().getResponse().getContentAsString();
        // Permissions are the codes of the role's menus.
        assertThat((List<String>) JsonPath.read(me, "$.data.permissions")).containsExactlyInAnyOrder("sys", "sys:post", "sys:post:list");
        assertThat((List<String>) JsonPath.read(me, "$.data.roles")).containsExactly(tag);
        // sys:post:list lets the user read the post list.
        assertThat(mvc.perform(get("/sys/post?pageIndex=1&pageSize=1").header("Authorization", token))
                .andReturn().getResponse().getContentAsString()).contains("\"code\":200");
        // No granted menu covers the role picker list, so it is refused with 403.
        assertThat(mvc.perform(get("/sys/role/all").header("Authorization", token))
                .andReturn().getResponse().getContentAsString()).contains("\"code\":403");
        // a stopped role grants nothing at the next sign-in
        run(put("/sys/role/" + id + "/status/false"), null);
        // Rights are read at sign-in, so a new sign-in is needed to see the change.
        me = mvc.perform(get("/sys/auth/me").header("Authorization", "Bearer " + login(tag, "Pw@" + tag)))
                .andReturn().getResponse().getContentAsString();
        assertThat((List<String>) JsonPath.read(me, "$.data.permissions")).isEmpty();
        run(delete("/sys/role"), List.of(id));
    }
}
