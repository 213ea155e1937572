package com.raizlabs.android.dbflow.structure.container;

// Stands in for DBFlow 2.x's ModelContainer: a model's column values held by name.
public interface ModelContainer<T, D> {
    Object getValue(String columnName);

    void put(String columnName, Object value);
}
