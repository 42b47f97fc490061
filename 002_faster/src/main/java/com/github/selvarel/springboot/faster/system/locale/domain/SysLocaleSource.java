/*
 * Converts between flat dictionary rows and the per-language maps stored in the Redis hash
 * "locale". of copies a DictDetailResponse, and filterByActived selects live rows. toLocaleMap
 * splits rows into active "zh-CN"/"en-US" maps and inactive "_1" maps keyed by combineKey(type
 * code, value). ofList turns cached maps back into rows. The static methods share no state.
 */
package com.github.selvarel.springboot.faster.system.locale.domain;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.i18n.ObjectMessageSourceHelper;
import com.github.selvarel.springboot.faster.system.dict.application.dto.DictDetailResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * 
 * @Description: 国际化数据源，可转换为Redis要存储的格式Map<本地化语言, Map<消息key, value>>
 */
@Component
@ConditionalOnClass(RedisTemplate.class)
public class SysLocaleSource {

    /**
     * Assigned only by the one-argument constructor and the setter; none of the static methods
     * here read it.
     */
    private RedisTemplate redisTemplate;
    /**
     * of and ofList leave locale null.
     */
    private Locale locale;
    private String dictValue;
    private String zhLabel;
    private String enLabel;
    /**
     * Status fields are compared with CommonConstant.STATUS_RUNNING by filterByActived, so a null
     * status counts as inactive.
     */
    private Integer dictStatus;
    /**
     * A null delete flag counts as not deleted.
     */
    private Boolean dictDel;
    private Integer dictTypeId;
    private String dictTypeCode;
    private Integer dictTypeStatus;
    private Boolean dictTypeDel;

    public SysLocaleSource() {

    }

    public SysLocaleSource(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public static SysLocaleSource of(DictDetailResponse dict) {
        // Copies labels, the row's status and delete flag, and the type's id, code, status and
        // delete flag. locale and redisTemplate stay unset.
        SysLocaleSource target = new SysLocaleSource();
        target.setDictValue(dict.getDictValue());
        target.setZhLabel(dict.getZhLabel());
        target.setEnLabel(dict.getEnLabel());
        target.setDictStatus(dict.getStatus());
        target.setDictDel(dict.getDel());
        target.setDictTypeId(dict.getDictType());
        target.setDictTypeCode(dict.getDictTypeCode());
        target.setDictTypeDel(dict.getDictTypeDel());
        target.setDictTypeStatus(dict.getDictTypeStatus());
        return target;
    }

    /**
     * 按语言将对象转化为key-value结构，未生效的数据存放在带"_1"后缀的语言下
     * 
     * @param list
     * @return
     */
    public static Map<String, Map<String, String>> toLocaleMap(List<SysLocaleSource> list) {
        // LinkedHashMap keeps insertion order: active Chinese, active English, then their "_1"
        // counterparts. Null or empty input yields an empty map.
        Map<String, Map<String, String>> resultMap = new LinkedHashMap<>();
        if (!ObjectUtils.isEmpty(list)) {
            List<SysLocaleSource> activeList = filterByActived(list);
            // contains uses equals, which this class does not override. A row is therefore
            // inactive exactly when that same object was not kept by filterByActived.
            List<SysLocaleSource> inactiveList = list.stream().filter(a -> !activeList.contains(a))
                    .collect(Collectors.toList());
            // When no row is active, the "zh-CN" and "en-US" entries are absent from the result.
            if (!ObjectUtils.isEmpty(activeList)) {
                // Rows with a null label are skipped because Collectors.toMap throws on null
                // values. When two rows share a combined key, the later row's label wins.
                Map<String, String> zhMap = activeList.stream().filter(a -> a.getZhLabel() != null)
                        .collect(Collectors.toMap(a -> ObjectMessageSourceHelper.combineKey(a.getDictTypeCode(),
                                a.getDictValue()), a -> a.getZhLabel(),
                                (oldValue, newValue) -> newValue, LinkedHashMap::new));
                // Example: an active row r1 (zh "A", en "B") and a deleted row r2 (zh "C", en
                // null) give zh-CN → {key(r1): "A"}, en-US → {key(r1): "B"}, zh-CN_1 → {key(r2):
                // "C"} and an empty en-US_1 map.
                resultMap.put(Locale.CHINA.toLanguageTag(), zhMap);
                Map<String, String> enMap = activeList.stream().filter(a -> a.getEnLabel() != null)
                        .collect(Collectors.toMap(a -> ObjectMessageSourceHelper.combineKey(a.getDictTypeCode(),
                                a.getDictValue()), a -> a.getEnLabel(),
                                (oldValue, newValue) -> newValue, LinkedHashMap::new));
                resultMap.put(Locale.US.toLanguageTag(), enMap);
            }
            if (!ObjectUtils.isEmpty(inactiveList)) {
                Map<String, String> zhMap = inactiveList.stream().filter(a -> a.getZhLabel() != null)
                        .collect(Collectors.toMap(a -> ObjectMessageSourceHelper.combineKey(a.getDictTypeCode(),
                                a.getDictValue()), a -> a.getZhLabel(),
                                (oldValue, newValue) -> newValue, LinkedHashMap::new));
                resultMap.put(Locale.CHINA.toLanguageTag() + "_1", zhMap);
                Map<String, String> enMap = inactiveList.stream().filter(a -> a.getEnLabel() != null)
                        .collect(Collectors.toMap(a -> ObjectMessageSourceHelper.combineKey(a.getDictTypeCode(),
                                a.getDictValue()), a -> a.getEnLabel(),
                                (oldValue, newValue) -> newValue, LinkedHashMap::new));
                resultMap.put(Locale.US.toLanguageTag() + "_1", enMap);
            }
        }
        return resultMap;
    }

    public static List<String> activeLocaleRedisKeys() {
        // Order matters: getActivedLocaleSource reads index 0 as the Chinese map and index 1 as
        // the English one.
        return Arrays.asList(Locale.CHINA.toLanguageTag(), Locale.US.toLanguageTag());
    }

    public static List<SysLocaleSource> filterByActived(List<SysLocaleSource> list) {
        // A row is active only when its own status and its type's status both equal STATUS_RUNNING
        // and neither delete flag is TRUE. For example, a running row of a running type with
        // dictDel null passes, while a row with dictStatus null fails.
        return list.stream().filter(a -> CommonConstant.STATUS_RUNNING.equals(a.getDictStatus())
                && !Boolean.TRUE.equals(a.getDictDel()) && CommonConstant.STATUS_RUNNING.equals(a.getDictTypeStatus())
                && !Boolean.TRUE.equals(a.getDictTypeDel())).collect(Collectors.toList());
    }

    /**
     * Rebuilds rows from the cached maps, driven by the Chinese map's keys. Statuses and delete
     * flags stay null, so these rows would not pass filterByActived.
     */
    public static List<SysLocaleSource> ofList(Map<String, String> zhSource, Map<String, String> enSource) {
        List<SysLocaleSource> list = new ArrayList<>();
        if (zhSource != null) {
            for (Map.Entry<String, String> entry : zhSource.entrySet()) {
                SysLocaleSource target = new SysLocaleSource();
                // When splitKey yields a single part, only dictValue is set and the type code
                // stays null.
                String[] keys = ObjectMessageSourceHelper.splitKey(entry.getKey());
                if (keys.length > 1) {
                    target.setDictTypeCode(keys[0]);
                    target.setDictValue(keys[1]);
                } else {
                    target.setDictValue(keys[0]);
                }
                target.setZhLabel(entry.getValue());
                // English labels are matched by the same combined key. A null English map leaves
                // every enLabel null.
                if (enSource != null) {
                    target.setEnLabel(enSource.get(entry.getKey()));
                }
                list.add(target);
            }
        }
        return list;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public String getZhLabel() {
        return zhLabel;
    }

    public void setZhLabel(String zhLabel) {
        this.zhLabel = zhLabel;
    }

    public String getEnLabel() {
        return enLabel;
    }

    public void setEnLabel(String enLabel) {
        this.enLabel = enLabel;
    }

    public Boolean getDictDel() {
        return dictDel;
    }

    public void setDictDel(Boolean dictDel) {
        this.dictDel = dictDel;
    }

    public Integer getDictTypeId() {
        return dictTypeId;
    }

    public void setDictTypeId(Integer dictTypeId) {
        this.dictTypeId = dictTypeId;
    }

    public Boolean getDictTypeDel() {
        return dictTypeDel;
    }

    public void setDictTypeDel(Boolean dictTypeDel) {
        this.dictTypeDel = dictTypeDel;
    }

    public String getDictTypeCode() {
        return dictTypeCode;
    }

    public void setDictTypeCode(String dictTypeCode) {
        this.dictTypeCode = dictTypeCode;
    }

    public RedisTemplate getRedisTemplate() {
        return redisTemplate;
    }

    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public Integer getDictStatus() {
        return dictStatus;
    }

    public void setDictStatus(Integer dictStatus) {
        this.dictStatus = dictStatus;
    }

    public Integer getDictTypeStatus() {
        return dictTypeStatus;
    }

    public void setDictTypeStatus(Integer dictTypeStatus) {
        this.dictTypeStatus = dictTypeStatus;
    }
}
