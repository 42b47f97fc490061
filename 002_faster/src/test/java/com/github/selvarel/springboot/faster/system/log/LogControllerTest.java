/*
 * Checks the request log written for each API call. Rows are queried back through the log
 * endpoints with a time window and keyword, and must carry the method, URL, handler name, user and
 * error fields. Rows arrive from a background queue, so both rows and the personal-list loop poll
 * until results come. The tests cover filters that must match and filters that must not, the
 * personal list of noted requests, and a request that ends in an exception.
 */
package com.github.selvarel.springboot.faster.system.log;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.jayway.jsonpath.JsonPath;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LogControllerTest extends SysTestSupport {

    private final String tag = "g" + System.nanoTime();

    /**
     * The window starts one minute before this test instance was created and ends far ahead, so
     * this test's rows fall inside it.
     */
    private final String span = "startTime=" + LocalDateTime.now().minusMinutes(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            + "&endTime=2999-01-01 00:00:00";

    /** The log is written by a background queue: asks again for a while until rows come. */
    private List<Map<String, Object>> rows(String path) throws Exception {
        List<Map<String, Object>> rows = List.of();
        // Sleeps before each query, up to 20 times at 200 ms, or about 4 s; if nothing came, an
        // empty list is returned and the callers' size checks fail.
        for (int i = 0; i < 20 && rows.isEmpty(); i++) {
            Thread.sleep(200);
            rows = JsonPath.read(run(get(path), null), "$.data.dataList");
        }
        return rows;
    }

    @Test
    void everyRequestIsStoredAndFiltered() throws Exception {
        // The tag in the query string lets the keyword filter below pick out this one request.
        run(get("/sys/dict?pageIndex=1&pageSize=1&label=" + tag), null);
        // the keyword also finds the /sys/log reads themselves, hence the URL
        String base = "/sys/log?" + span + "&pageIndex=1&pageSize=9&keyword=" + tag;
        List<Map<String, Object>> rows = rows(base + "&requestUrl=/sys/dict");
        assertThat(rows).hasSize(1);
        Map<String, Object> row = rows.get(0);
        assertThat(row).containsEntry("requestMethod", "GET").containsEntry("requestUrl", "/sys/dict")
                .containsEntry("methodName", "getDictPagedList").containsEntry("user", "管理员").containsEntry("error", false);
        assertThat(row.get("endTime")).isNotNull();
        // All matching filters combined must still find the same single row.
        assertThat(rows(base + "&requestMethod=GET&requestUrl=/sys/dict&operateUser=1&error=false&module=faster-system")).hasSize(1);
        // Each filter that contradicts the row (another method, error rows, another URL) must
        // leave the list empty; these are read only once, because polling above already proved the
        // row is stored.
        assertThat(JsonPath.<List<?>>read(run(get(base + "&requestMethod=POST"), null), "$.data.dataList")).isEmpty();
        assertThat(JsonPath.<List<?>>read(run(get(base + "&error=true"), null), "$.data.dataList")).isEmpty();
        assertThat(JsonPath.<List<?>>read(run(get(base + "&requestUrl=/sys/menu"), null), "$.data.dataList")).isEmpty();
    }

    @Test
    void personalListShowsTheCallersNotedRequests() throws Exception {
        run(post("/sys/dict"), Map.of("dictValue", tag, "dictType", 3));
        List<Map<String, Object>> rows = List.of();
        // Polls until a row whose request parameters contain the tag appears, since earlier
        // requests by the same user may already fill the list.
        for (int i = 0; i < 20 && rows.stream().noneMatch(r -> String.valueOf(r.get("requestParam")).contains(tag)); i++) {
            Thread.sleep(200);
            rows = JsonPath.read(run(get("/sys/log/personal?" + span + "&pageIndex=1"), null), "$.data.dataList");
        }
        assertThat(rows).filteredOn(r -> String.valueOf(r.get("requestParam")).contains(tag)).singleElement()
                .satisfies(r -> assertThat(r).containsEntry("methodNote", "新增字典").containsEntry("requestMethod", "POST"));
        // Every row in the personal list must belong to the admin and carry a method note.
        assertThat(rows).allSatisfy(r -> assertThat(r).containsEntry("user", "管理员").doesNotContainEntry("methodNote", null));
    }

    @Test
    void requestThatThrowsIsLoggedWithItsError() throws Exception {
        // A negative nanoTime value matches no dictionary row and gives a URL unique to this run,
        // so the error filter finds just this request.
        long id = -System.nanoTime();
        assertThat(run(get("/sys/dict/" + id), null)).contains("字典不存在");
        List<Map<String, Object>> rows = rows("/sys/log?" + span + "&pageIndex=1&pageSize=9&error=true&requestUrl=/sys/dict/" + id);
        assertThat(rows).hasSize(1);
        assertThat(rows.get(0)).containsEntry("error", true);
        // The stored error message names the exception type together with its message.
        assertThat((String) rows.get(0).get("errorMsg")).contains("IllegalArgumentException", "字典不存在");
    }
}
