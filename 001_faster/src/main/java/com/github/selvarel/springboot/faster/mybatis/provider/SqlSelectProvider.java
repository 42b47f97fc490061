/*
 * Produces the SQL MyBatis runs for SqlMapper. Both entry points go through combineSql. It
 * rewrites each #{...} placeholder whose parameter holds an Iterable into a parenthesized list of
 * indexed placeholders. Every other placeholder is copied as written for MyBatis to bind.
 */
package com.github.selvarel.springboot.faster.mybatis.provider;

import com.github.selvarel.springboot.faster.mybatis.query.ISqlQuery;
import com.github.selvarel.springboot.faster.mybatis.util.ReflectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.property.PropertyTokenizer;

public class SqlSelectProvider {
    public String selectByQuery(ISqlQuery<?> query) {
        return combineSql(query.getSql(), query.getResultType(), query.getParameters());
    }

    public String selectBySql(
        Map<String, Object> data
    ) {
        // Keys match the @Param names on SqlMapper.selectBySql; the parameters value must be a Map
        // for this cast.
        String sql = (String) data.get("sql");
        @SuppressWarnings("unchecked")
        Map<String, Object> parameters = (Map<String, Object>) data.get("parameters");
        Class<?> resultType = (Class<?>) data.get("resultType");

        String newSql = combineSql(sql, resultType, parameters);
        if (parameters != null) {
            // Copies the entries to the top level of the call's parameter map so the rewritten
            // placeholders, such as #{ids[0]}, resolve by name.
            data.putAll(parameters);
        }

        return newSql;        
    }

    public String combineSql(
        @Param("sql") String sql, 
        @Param("resultType") Class<?> resultType,
        @Param("parameters") Map<String, Object> parameters
    ) {
        String prefix = "#{";
        String suffix = "}";
        String dotStr = ",";

        // Without a placeholder the SQL comes back unchanged; a closed placeholder needs non-null
        // parameters further on.
        int start = sql.indexOf(prefix);
        if (start == -1) {
            return sql;
        }

        MetaObject metaParameters = ReflectUtils.newMetaObject(parameters);
        int pos = 0;
        StringBuilder stringBuilder = new StringBuilder();
        while (start > -1) {
            int end = sql.indexOf(suffix, start + prefix.length());
            if (pos < start) {
                stringBuilder.append(sql.substring(pos, start));
            }
            // Leaving pos at start means a placeholder that is not expanded gets copied verbatim
            // together with the text after it.
            pos = start;
            if (end == -1) {
                stringBuilder.append(sql.substring(start));
                break;
            }
            String expression = sql.substring(start + prefix.length(), end);
            // Text from the first comma on, such as ,jdbcType=INTEGER, is repeated on each
            // generated placeholder.
            int dotIndex = expression.indexOf(dotStr);
            String key = dotIndex > -1 ? expression.substring(0, dotIndex) : expression;
            String keyEnd = dotIndex > -1 ? expression.substring(dotIndex) : "";
            // For a nested key like user.ids only user is looked up in the map, while MetaObject
            // reads the full path.
            String paramName = new PropertyTokenizer(key).getName();
            if (parameters.containsKey(paramName)) {
                Object value = metaParameters.getValue(key);
                // Example: id in #{ids} with ids = [5, 7] becomes id in (#{ids[0]}, #{ids[1]}); an
                // empty Iterable gives ().
                if (value instanceof Iterable) {
                    Iterable<?> iter = (Iterable<?>) value;
                    Iterator<?> iterator = iter.iterator();
                    List<String> list = new ArrayList<>();
                    int j = 0;
                    while (iterator.hasNext()) {
                        iterator.next();
                        String dynamicKey = key + "[" + j + "]";
                        list.add(prefix + dynamicKey + keyEnd + suffix);
                        j++;
                    }
                    stringBuilder.append("(" + String.join(", ", list) + ")");
                    pos = end + 1;
                }
            }

            start = sql.indexOf(prefix, end + 1);
            if (start == -1) {
                stringBuilder.append(sql.substring(pos));
                break;
            }
        }

        return stringBuilder.toString();
    }
}
