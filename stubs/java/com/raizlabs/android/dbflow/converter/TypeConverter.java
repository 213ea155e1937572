package com.raizlabs.android.dbflow.converter;

// Stands in for DBFlow 2.x's TypeConverter: turns a model value into its column value and back.
public interface TypeConverter {
    Object getDBValue(Object model);

    Object getModelValue(Object data);
}
