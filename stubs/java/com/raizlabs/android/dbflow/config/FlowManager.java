package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// Stands in for DBFlow 2.x's FlowManager: the one database, its model adapters and the Boolean and
// Date type converters.
public class FlowManager {

    private static final Map<Class<?>, TypeConverter> CONVERTERS = new HashMap<>();

    static {
        CONVERTERS.put(Boolean.class, new TypeConverter() {
            public Object getDBValue(Object model) {
                return model == null ? null : (Boolean) model ? 1 : 0;
            }

            public Object getModelValue(Object data) {
                return data == null ? null : ((Integer) data) == 1;
            }
        });
        CONVERTERS.put(Date.class, new TypeConverter() {
            public Object getDBValue(Object model) {
                return model == null ? null : ((Date) model).getTime();
            }

            public Object getModelValue(Object data) {
                return data == null ? null : new Date((Long) data);
            }
        });
    }

    private static BaseDatabaseDefinition database;

    /**
     * Takes the definition directly here, whereas DBFlow's init takes a Context.
     */
    public static void init(BaseDatabaseDefinition definition) {
        database = definition;
    }

    public static TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return CONVERTERS.get(clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseModel> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) database.adapters.get(table);
    }

    public static SQLiteDatabase getWritableDatabase() {
        return database.getWritableDatabase();
    }
}
