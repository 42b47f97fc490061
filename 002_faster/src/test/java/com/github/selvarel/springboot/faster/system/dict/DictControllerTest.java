/*
 * Drives the dictionary endpoints through the shared run helper and reads the JSON replies with
 * JsonPath. The tests cover create, paged search, read, edit, status change, soft delete and
 * rejected input. Each test instance uses a fresh nanoTime tag as value and label, so the label
 * filter finds only rows this test wrote, even in a database other tests also fill.
 */
package com.github.selvarel.springboot.faster.system.dict;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DictControllerTest extends SysTestSupport {

    private final String tag = "d" + System.nanoTime();

    /**
     * Pages with dictType=3, the type every row here is created with, so a search by the unique
     * label returns only this test's entries.
     */
    private String page(String label) throws Exception {
        return run(get("/sys/dict?pageIndex=1&pageSize=9&dictType=3&label=" + label), null);
    }

    @Test
    void addListGetUpdateStatusDelete() throws Exception {
        run(post("/sys/dict"), Map.of("dictValue", tag, "zhLabel", "中" + tag, "enLabel", "en" + tag, "dictType", 3));
        String list = page(tag);
        assertThat((Integer) JsonPath.read(list, "$.data.totalCount")).isEqualTo(1);
        // The id is taken from the list, because the create call's reply is not read.
        int id = JsonPath.read(list, "$.data.dataList[0].dictId");
        // type 1 holds other entries only, so the type filter drops this one
        assertThat((Integer) JsonPath.read(run(get("/sys/dict?pageIndex=1&pageSize=9&dictType=1&label=" + tag), null),
                "$.data.totalCount")).isZero();

        String one = run(get("/sys/dict/" + id), null);
        assertThat((String) JsonPath.read(one, "$.data.dictValue")).isEqualTo(tag);
        assertThat((Integer) JsonPath.read(one, "$.data.status")).isEqualTo(1);

        run(put("/sys/dict/" + id), Map.of("dictValue", tag, "zhLabel", "改" + tag, "enLabel", "ed" + tag, "dictType", 3, "remark", "r" + tag));
        one = run(get("/sys/dict/" + id), null);
        assertThat((String) JsonPath.read(one, "$.data.zhLabel")).isEqualTo("改" + tag);
        assertThat((String) JsonPath.read(one, "$.data.enLabel")).isEqualTo("ed" + tag);
        assertThat((String) JsonPath.read(one, "$.data.remark")).isEqualTo("r" + tag);

        // Switching status off turns the stored status from 1, the value a new entry gets, to 0.
        run(put("/sys/dict/" + id + "/status/false"), null);
        assertThat((Integer) JsonPath.read(run(get("/sys/dict/" + id), null), "$.data.status")).isZero();

        // a soft delete: gone from the list, the row stays marked
        run(delete("/sys/dict"), List.of(id));
        assertThat((Integer) JsonPath.read(page(tag), "$.data.totalCount")).isZero();
        assertThat((Boolean) JsonPath.read(run(get("/sys/dict/" + id), null), "$.data.del")).isTrue();
    }

    @Test
    void mistakes() throws Exception {
        // A create without dictValue must fail with code 400 naming that field, and the search on
        // the next line confirms nothing was stored.
        assertThat(run(post("/sys/dict"), Map.of("zhLabel", tag, "dictType", 3))).contains("\"code\":400", "dictValue");
        assertThat((Integer) JsonPath.read(page(tag), "$.data.totalCount")).isZero();
        // An edit whose body lacks dictType is rejected with code 400 naming the missing field.
        assertThat(run(put("/sys/dict/1"), Map.of("dictValue", tag))).contains("\"code\":400", "dictType");
        assertThat(run(get("/sys/dict/-1"), null)).contains("\"code\":400", "字典不存在");
    }
}
