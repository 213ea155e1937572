package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.BaseModel;

// Stands in for DBFlow 2.x's Delete: DELETE from one table, run by queryClose.
public class Delete {
    public <T extends BaseModel> From<T> from(Class<T> table) {
        return new From<>("DELETE FROM ", table);
    }
}
