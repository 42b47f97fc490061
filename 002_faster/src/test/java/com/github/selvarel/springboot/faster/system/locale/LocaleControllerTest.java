/*
 * Checks that the dictionary labels served by the locale endpoint come from a cached source. An
 * edit through the API reaches the cache by a change message, a direct database change shows only
 * after an explicit refresh, and a disabled entry drops out. It also checks that dictionary and
 * menu name fields are translated by the lang request header, with Chinese as the fallback for an
 * unsupported language.
 */
package com.github.selvarel.springboot.faster.system.locale;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import com.github.selvarel.springboot.faster.system.SysTestSupport;
import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class LocaleControllerTest extends SysTestSupport {

    private final String tag = "l" + System.nanoTime();

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Picks the English labels of menu-type entries whose value is this test's tag; entries
     * created with dictType 3 are menu type, so the list should hold just this one entry.
     */
    private List<String> enLabels() throws Exception {
        return JsonPath.read(run(get("/sys/locale"), null),
                "$.data[?(@.dictTypeCode == 'SysMenuType' && @.dictValue == '" + tag + "')].enLabel");
    }

    @Test
    void refreshReloadsTheCachedSource() throws Exception {
        run(post("/sys/dict"), Map.of("dictValue", tag, "zhLabel", "中" + tag, "enLabel", "a" + tag, "dictType", 3));
        int id = JsonPath.read(run(get("/sys/dict?pageIndex=1&pageSize=1&label=" + tag), null), "$.data.dataList[0].dictId");
        // an edit publishes a change, which reloads the cached source (through Redis, so it is polled)
        run(put("/sys/dict/" + id), Map.of("dictValue", tag, "zhLabel", "中" + tag, "enLabel", "b" + tag, "dictType", 3));
        // Polls up to 10 times, 200 ms apart, for about 2 s; the assertion below fails if the
        // label never changed.
        for (int i = 0; i < 10 && !enLabels().contains("b" + tag); i++) {
            Thread.sleep(200);
        }
        assertThat(enLabels()).containsExactly("b" + tag);
        // a row changed outside the program shows only after a refresh
        jdbc.update("UPDATE sys_dict SET label_en = ? WHERE id = ?", "c" + tag, id);
        assertThat(enLabels()).containsExactly("b" + tag);
        assertThat(run(post("/sys/locale/refresh"), null)).contains("\"code\":200");
        assertThat(enLabels()).containsExactly("c" + tag);
        // a stopped entry leaves the active list
        run(put("/sys/dict/" + id + "/status/false"), null);
        run(post("/sys/locale/refresh"), null);
        assertThat(enLabels()).isEmpty();
    }

    @Test
    void translatedPerLanguageHeader() throws Exception {
        // Only a Chinese label is given, because the checks below read the type and status names,
        // not the label.
        run(post("/sys/dict"), Map.of("dictValue", tag, "zhLabel", tag, "dictType", 3));
        int id = JsonPath.read(run(get("/sys/dict?pageIndex=1&pageSize=1&label=" + tag), null), "$.data.dataList[0].dictId");
        String zh = run(get("/sys/dict/" + id), null);
        String en = run(get("/sys/dict/" + id).header("lang", "en_US"), null);
        // an unsupported language falls back to Chinese
        String fr = run(get("/sys/dict/" + id).header("lang", "fr_FR"), null);
        // A new entry is enabled, so its status name is the enabled label in each language.
        assertThat(List.of((String) JsonPath.read(zh, "$.data.dictTypeName"), JsonPath.read(zh, "$.data.statusName")))
                .containsExactly("菜单类型", "启用");
        assertThat(List.of((String) JsonPath.read(en, "$.data.dictTypeName"), JsonPath.read(en, "$.data.statusName")))
                .containsExactly("Menu type", "Enabled");
        assertThat((String) JsonPath.read(fr, "$.data.dictTypeName")).isEqualTo("菜单类型");

        // Menu 1 comes from the seed data; both its type name and its frame flag name are
        // translated.
        String menuZh = run(get("/sys/menu/1"), null);
        String menuEn = run(get("/sys/menu/1").header("lang", "en_US"), null);
        assertThat(List.of((String) JsonPath.read(menuZh, "$.data.menuTypeName"), JsonPath.read(menuZh, "$.data.frameName")))
                .containsExactly("菜单", "否");
        assertThat(List.of((String) JsonPath.read(menuEn, "$.data.menuTypeName"), JsonPath.read(menuEn, "$.data.frameName")))
                .containsExactly("Menu", "No");
    }
}
