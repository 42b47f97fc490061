/*
 * Drives the menu endpoints through the inherited request helper and reads answers with JSONPath.
 * Each test makes its own menus, marked with a per-instance tag so leftover rows from other runs
 * cannot match. The first test covers create, read, full update, code-uniqueness checks and
 * deletion. The second builds a parent with three children to check how children are sorted and
 * how a stopped parent drops out of the tree. Both tests delete what they made before ending.
 */
package com.github.selvarel.springboot.faster.system.menu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MenuControllerTest extends SysTestSupport {

    /**
     * Built from the nanosecond clock, so each test instance gets fresh codes and searches by this
     * prefix see only its own menus.
     */
    private final String tag = "m" + System.nanoTime();

    /** Adds a menu and returns its id, found by its unique code. */
    private int add(String code, int parentId, int order) throws Exception {
        // Codes are prefixed with the tag, so two runs never clash on the code's uniqueness rule.
        run(post("/sys/menu"), Map.of("parentId", parentId, "menuCode", tag + code, "menuName", "n" + code,
                "menuType", 1, "menuOrder", order));
        // The list answer nests menus under children, so a recursive JSONPath filter on the exact
        // code finds the row at any depth; it yields a list, and the first entry is taken.
        List<Integer> ids = JsonPath.read(run(get("/sys/menu?menuName=" + tag + code), null), "$..[?(@.menuCode=='" + tag + code + "')].menuId");
        return ids.get(0);
    }

    private boolean codeFree(Map<String, Object> body) throws Exception {
        // The check answers a bare boolean in data: true when the code may be used.
        return JsonPath.read(run(put("/sys/menu/code/valid"), body), "$.data");
    }

    @Test
    void addGetUpdateCodeCheckDelete() throws Exception {
        int id = add(":a", 1, 5);
        assertThat(run(get("/sys/menu/" + id), null)).contains(tag + ":a");
        run(put("/sys/menu/" + id), Map.of("parentId", 1, "menuCode", tag + ":a", "menuName", "renamed", "menuType", 2, "menuOrder", 7));
        String got = run(get("/sys/menu/" + id), null);
        assertThat((String) JsonPath.read(got, "$.data.menuName")).isEqualTo("renamed");
        assertThat((Integer) JsonPath.read(got, "$.data.menuType")).isEqualTo(2);
        // a code is taken by another menu, free for the menu that holds it, free when new
        assertThat(codeFree(Map.of("menuCode", tag + ":a"))).isFalse();
        assertThat(codeFree(Map.of("menuCode", tag + ":a", "menuId", id))).isTrue();
        assertThat(codeFree(Map.of("menuCode", tag + ":b"))).isTrue();
        run(delete("/sys/menu"), List.of(id));
        // After the delete, the tag-filtered list no longer holds any menu with the tag.
        assertThat(run(get("/sys/menu?menuName=" + tag), null)).doesNotContain(tag);
        assertThat(codeFree(Map.of("menuCode", tag + ":a"))).isTrue();
        // An unknown id answers with the menu-not-found message inside the body.
        assertThat(run(get("/sys/menu/-1"), null)).contains("菜单不存在");
        // A body missing the code, type and parent is refused with 400 in the body's code field.
        assertThat(run(post("/sys/menu"), Map.of("menuName", "x"))).contains("\"code\":400");
    }

    @Test
    void treeOrderAndStoppedBranch() throws Exception {
        // Order 999 under menu 1 places this test's parent away from other menus.
        int parent = add(":p", 1, 999);
        int a = add(":p:a", parent, 2);
        int b = add(":p:b", parent, 1);
        // b and c share order 1 and c is added later, so c has the larger id and sorts after b,
        // giving b, c, a.
        int c = add(":p:c", parent, 1);
        String children = "$..[?(@.menuId==" + parent + ")].children[*].menuId";
        // children sort by order, then by id
        assertThat((List<Integer>) JsonPath.read(run(get("/sys/menu/tree"), null), children)).containsExactly(b, c, a);
        assertThat((List<Integer>) JsonPath.read(run(get("/sys/menu"), null), children)).containsExactly(b, c, a);
        // a stopped menu leaves the tree with its branch; the full list keeps it
        run(put("/sys/menu/" + parent + "/status/false"), null);
        String tree = run(get("/sys/menu/tree"), null);
        for (int id : List.of(parent, a, b, c)) {
            // The trailing comma keeps an id such as 12 from matching inside 123.
            assertThat(tree).doesNotContain("\"menuId\":" + id + ",");
        }
        assertThat((List<Integer>) JsonPath.read(run(get("/sys/menu"), null), children)).containsExactly(b, c, a);
        // The tree no longer shows these menus, but deletion by id still removes all four.
        run(delete("/sys/menu"), List.of(parent, a, b, c));
    }
}
