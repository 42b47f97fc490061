/*
 * Holds a reflected field together with an optional source field name and category. The
 * one-argument constructor leaves both of these null, so callers must handle that case.
 */
package com.github.selvarel.springboot.faster.i18n;

import java.lang.reflect.Field;

public class FieldMeta
{
    private Field field;
    private String sourceFieldName;
    private String category;

    public FieldMeta(Field field)
    {
        this.field = field;
    }

    public FieldMeta(Field field, String sourceFieldName, String category)
    {
        this.field = field;
        this.sourceFieldName = sourceFieldName;
        this.category = category;
    }

    public Field getField()
    {
        return field;
    }

    public String getSourceFieldName()
    {
        return sourceFieldName;
    }

    public String getCategory()
    {
        return category;
    }

}
