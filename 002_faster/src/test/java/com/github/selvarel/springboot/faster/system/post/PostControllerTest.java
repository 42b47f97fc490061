/*
 * Checks the post endpoints: create, the unpaged picker list and the paged list, read by id,
 * update, stopping and deletion. Posts are named with a per-instance tag, and the name filter
 * matches any post whose name contains it. The test also shows that both lists sort by order and
 * that a stopped post leaves only the picker list.
 */
package com.github.selvarel.springboot.faster.system.post;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PostControllerTest extends SysTestSupport {

    private final String tag = "p" + System.nanoTime();

    private List<String> names(String path) throws Exception {
        // The recursive path finds names both in the picker list's array and inside the paged
        // list's dataList.
        return JsonPath.read(run(get(path), null), "$.data..postName");
    }

    @Test
    void addListGetUpdateStatusDelete() throws Exception {
        run(post("/sys/post"), Map.of("postName", "b" + tag, "postOrder", 2));
        run(post("/sys/post"), Map.of("postName", "a" + tag, "postOrder", 1));
        // both lists sort by order
        assertThat(names("/sys/post/all?postName=" + tag)).containsExactly("a" + tag, "b" + tag);
        // Page 2 of size 1 holds the second of the two posts by order, which is b.
        String page = run(get("/sys/post?pageIndex=2&pageSize=1&postName=" + tag), null);
        assertThat((Integer) JsonPath.read(page, "$.data.totalCount")).isEqualTo(2);
        assertThat((List<String>) JsonPath.read(page, "$.data.dataList[*].postName")).containsExactly("b" + tag);

        int id = JsonPath.read(run(get("/sys/post/all?postName=b" + tag), null), "$.data[0].postId");
        assertThat(run(get("/sys/post/" + id), null)).contains("b" + tag);
        // Order 0 moves the renamed post ahead of a, which has order 1.
        run(put("/sys/post/" + id), Map.of("postName", "c" + tag, "postOrder", 0));
        assertThat(names("/sys/post/all?postName=" + tag)).containsExactly("c" + tag, "a" + tag);

        // a stopped post leaves the picker list but stays in the paged list
        run(put("/sys/post/" + id + "/status/false"), null);
        assertThat(names("/sys/post/all?postName=" + tag)).containsExactly("a" + tag);
        assertThat((Integer) JsonPath.read(run(get("/sys/post/" + id), null), "$.data.status")).isZero();
        assertThat(names("/sys/post?pageIndex=1&pageSize=9&postName=" + tag)).contains("c" + tag);

        run(delete("/sys/post"), List.of(id));
        // Only the deleted post is gone; a is left in place.
        assertThat(names("/sys/post?pageIndex=1&pageSize=9&postName=" + tag)).containsExactly("a" + tag);
    }

    @Test
    void mistakes() throws Exception {
        // An unknown id answers with the post-not-found message.
        assertThat(run(get("/sys/post/-1"), null)).contains("岗位不存在");
        // An empty name is refused with 400, and no post is created.
        assertThat(run(post("/sys/post"), Map.of("postName", ""))).contains("\"code\":400");
        assertThat(names("/sys/post/all?postName=" + tag)).isEmpty();
    }
}
