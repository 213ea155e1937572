package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.BaseModel;

// Stands in for DBFlow 2.x's Select: SELECT * from one table.
public class Select {
    public <T extends BaseModel> From<T> from(Class<T> table) {
        return new From<>("SELECT * FROM ", table);
    }
}
