package com.raizlabs.android.dbflow.sql.builder;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.Collections;
import java.util.List;

// Stands in for DBFlow 2.x's Condition: one column test whose values are bound as parameters.
// Values go through the type converters first; null is bound as the text "null", as DBFlow wrote it.
public class Condition {

    private final String column;
    private String operation;
    private Object[] values;

    private Condition(String column) {
        this.column = column;
    }

    public static Condition column(String columnName) {
        return new Condition(columnName);
    }

    public Condition is(Object value) {
        operation = "=?";
        values = new Object[]{value};
        return this;
    }

    public Condition eq(Object value) {
        return is(value);
    }

    public Condition notIn(Object firstArgument, Object... arguments) {
        values = new Object[arguments.length + 1];
        values[0] = firstArgument;
        System.arraycopy(arguments, 0, values, 1, arguments.length);
        operation = " NOT IN (" + TextUtils.join(", ", Collections.nCopies(values.length, "?")) + ")";
        return this;
    }

    void appendTo(StringBuilder query, List<String> args) {
        query.append('`').append(column).append('`').append(operation);
        for (Object value : values) {
            TypeConverter converter = value == null ? null : FlowManager.getTypeConverterForClass(value.getClass());
            args.add(String.valueOf(converter == null ? value : converter.getDBValue(value)));
        }
    }
}
