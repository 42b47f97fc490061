package com.github.selvarel.springboot.faster.system.dept;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.jayway.jsonpath.JsonPath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DeptControllerTest extends SysTestSupport {

    /**
     * Appended to every name so that name lookups match only this test's departments.
     */
    private final String tag = "d" + System.nanoTime();

    /** Adds a department and returns its id, found by its unique name. */
    private int add(String name, Integer parentId) throws Exception {
        Map<String, Object> body = new HashMap<>(Map.of("deptName", name + tag, "deptOrder", 1));
        // Put separately because Map.of rejects null values, and parentId may be null.
        body.put("parentId", parentId);
        run(post("/sys/dept"), body);
        // Relies on the unique name matching a single department.
        return JsonPath.read(run(get("/sys/dept?deptName=" + name + tag), null), "$.data[0].deptId");
    }

    private List<Integer> ids(String path) throws Exception {
        return JsonPath.read(run(get(path), null), "$.data[*].deptId");
    }

    /** The user import check's answer for a row in the department, polled up to 2 s for the expected text. */
    private String importInto(String deptName, String expected) throws Exception {
        String answer = "";
        // The sleep sits in the update part, so it runs after each miss. Ten tries 200 ms apart
        // give the 2 s bound.
        for (int i = 0; i < 10 && !answer.contains(expected); i++, Thread.sleep(200)) {
            answer = run(put("/sys/user/import/valid"), List.of(Map.of("userName", "A", "loginAccount", "i" + tag, "deptName", deptName)));
        }
        return answer;
    }

    @Test
    void addGetUpdateAndTree() throws Exception {
        // Department 1 is the root that every parents list below ends at.
        int id = add("a", 1);
        assertThat(run(get("/sys/dept/" + id), null)).contains("a" + tag);
        run(put("/sys/dept/" + id), Map.of("deptName", "b" + tag, "parentId", 1, "deptOrder", 2));
        assertThat((Integer) JsonPath.read(run(get("/sys/dept/" + id), null), "$.data.deptOrder")).isEqualTo(2);
        // The name filter matches part of a name, so the tag alone finds the renamed department.
        assertThat(ids("/sys/dept?deptName=" + tag)).containsExactly(id);
        assertThat(run(get("/sys/dept"), null)).contains("b" + tag);
        assertThat(run(get("/sys/dept/-1"), null)).contains("部门不存在");
        assertThat(run(post("/sys/dept"), Map.of("deptName", ""))).contains("\"code\":400");
    }

    @Test
    void departmentWithChildren() throws Exception {
        int parent = add("p", 1);
        // the user import finds a department by name once it is added, and refuses it once disabled or deleted
        assertThat(importInto("p" + tag, "\"deptId\":" + parent)).contains("\"deptId\":" + parent);
        int child = add("c", parent);
        int grandchild = add("g", child);
        // The list starts with the department itself, then its descendants.
        assertThat(ids("/sys/dept/" + parent + "/children")).containsExactly(parent, child, grandchild);
        // The list runs upward from the department to the root.
        assertThat(ids("/sys/dept/" + grandchild + "/parents")).startsWith(grandchild, child, parent).endsWith(1);
        // the tree nests the child under its parent
        assertThat((List<Integer>) JsonPath.read(run(get("/sys/dept?deptName=" + tag), null), "$.data[0].children[0].children[*].deptId")).containsExactly(grandchild);
        // users are listed by a department together with its sub-departments
        run(post("/sys/user"), Map.of("userName", "U", "loginAccount", tag, "deptId", grandchild));
        assertThat(run(get("/sys/user?pageIndex=1&pageSize=9&deptId=" + parent), null)).contains(tag);
        // a disabled department and the branch below it drop out of the children
        run(put("/sys/dept/" + child + "/status/false"), null);
        assertThat(ids("/sys/dept/" + parent + "/children")).containsExactly(parent);
        // status=0 selects disabled departments. The grandchild keeps its own enabled status, so
        // only the child matches.
        assertThat(ids("/sys/dept?status=0&deptName=" + tag)).containsExactly(child);
        assertThat(importInto("c" + tag, "部门不存在")).contains("部门不存在: c" + tag);
        run(put("/sys/dept/" + child + "/status/true"), null);
        // deleting a department leaves its children, which then stand at the top of the tree
        run(delete("/sys/dept"), List.of(parent));
        // The child is now a top-level entry, with the grandchild nested inside it.
        assertThat(ids("/sys/dept?deptName=" + tag)).containsExactly(child);
        assertThat(importInto("p" + tag, "部门不存在")).contains("部门不存在: p" + tag);
        assertThat(ids("/sys/dept/" + grandchild + "/parents")).containsExactly(grandchild, child);
    }
}
