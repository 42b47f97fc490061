/*
 * Builds locale dictionary entries from source tables described in configuration rows. It reads
 * every LocaleSource row that is running and not deleted. For each one it composes raw SQL that
 * selects that row's value, zh and en columns from its named table, adding an optional second
 * branch for invalid rows. It then maps each result row to a SysLocaleSource tagged with the
 * source's category. Rows from the invalid branch are marked stopped and deleted; all others are
 * marked running and not deleted.
 */
package com.github.selvarel.springboot.faster.system.locale.infrastructure;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.entity.LocaleSource;
import com.github.selvarel.springboot.faster.system.entity.table.LocaleSourceTableDef;
import com.github.selvarel.springboot.faster.system.locale.domain.SysLocaleSource;
import com.github.selvarel.springboot.faster.system.locale.domain.gateway.LocaleGateway;
import com.github.selvarel.springboot.faster.system.mapper.LocaleSourceMapper;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.row.Row;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
@ConditionalOnClass(BaseMapper.class)
public class LocaleGatewayImpl implements LocaleGateway {

    @Resource
    private LocaleSourceMapper localeSourceMapper;

    @Override
    public List<SysLocaleSource> queryLocales() {
        List<SysLocaleSource> list = new ArrayList<>();
        // Only sources whose status equals STATUS_RUNNING and whose delete flag is false are used.
        QueryWrapper localeSourceQuery = QueryWrapper.create()
                .select()
                .where(LocaleSourceTableDef.LOCALE_SOURCE.STATUS.eq(CommonConstant.STATUS_RUNNING))
                .and(LocaleSourceTableDef.LOCALE_SOURCE.IS_DEL.eq(false));
        List<LocaleSource> dataList = localeSourceMapper.selectListByQuery(localeSourceQuery);
        if (!dataList.isEmpty()) {
            for (LocaleSource data : dataList) {
                // A literal status column tags each row with its branch: 0 for rows matching
                // tableCondition (or every row when it is blank), 1 for rows matching
                // invalidCondition. For table t, value column v and invalidCondition c with no
                // tableCondition, the text is "select 0 as status, v as valueField, ... from t
                // union all select 1 as status, v as valueField, ... from t where c".
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("select ");
                stringBuilder.append("0 as status, ");
                stringBuilder.append(data.getValueField() + " as valueField, ");
                stringBuilder.append(data.getZhField() + " as zhField, ");
                stringBuilder.append(data.getEnField() + " as enField ");
                stringBuilder.append("from " + data.getTableName());
                if (StringUtils.hasText(data.getTableCondition())) {
                    stringBuilder.append(" where " + data.getTableCondition());
                }
                // The second branch repeats the same aliases in the same order so union all lines
                // its columns up with the first; it is added only when invalidCondition has text.
                if (StringUtils.hasText(data.getInvalidCondition())) {
                    stringBuilder.append(" union all ");
                    stringBuilder.append("select ");
                    stringBuilder.append("1 as status, ");
                    stringBuilder.append(data.getValueField() + " as valueField, ");
                    stringBuilder.append(data.getZhField() + " as zhField, ");
                    stringBuilder.append(data.getEnField() + " as enField ");
                    stringBuilder.append("from " + data.getTableName());
                    stringBuilder.append(" where " + data.getInvalidCondition());
                }
                List<Row> rowList = Db.selectListBySql(stringBuilder.toString());
                // Whitespace is stripped from the category once, and the result becomes the dict
                // type code of every entry from this source.
                String localeCategory = StringUtils.trimAllWhitespace(data.getLocaleCategory());
                for (Row row : rowList) {
                    // The aliases valueField, zhField, enField and status are read back through
                    // LocaleSource's getters, so each result row is converted to that entity
                    // before copying.
                    LocaleSource rowEntity = row.toObject(LocaleSource.class);
                    SysLocaleSource item = new SysLocaleSource();
                    item.setDictValue(rowEntity.getValueField());
                    item.setDictTypeCode(localeCategory);
                    item.setZhLabel(rowEntity.getZhField());
                    item.setEnLabel(rowEntity.getEnField());
                    // Status 1 comes only from the invalid branch, so both the entry and its type
                    // are stopped and deleted; 0 or null falls to the running, not-deleted case.
                    if (rowEntity.getStatus() != null && rowEntity.getStatus().equals(1)) {
                        item.setDictStatus(CommonConstant.STATUS_STOP);
                        item.setDictDel(true);
                        item.setDictTypeStatus(CommonConstant.STATUS_STOP);
                        item.setDictTypeDel(true);
                    } else {
                        item.setDictStatus(CommonConstant.STATUS_RUNNING);
                        item.setDictDel(false);
                        item.setDictTypeStatus(CommonConstant.STATUS_RUNNING);
                        item.setDictTypeDel(false);
                    }
                    list.add(item);
                }
            }
        }
        // Empty rather than null when no source is active or no rows come back.
        return list;
    }
}
