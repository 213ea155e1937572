package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

// Stands in for DBFlow 2.x's Where: runs the query with its conditions' values as arguments.
public class Where<T extends BaseModel> {

    private final From<T> from;
    private final ConditionQueryBuilder<T> conditions;
    private String order = "";

    Where(From<T> from, ConditionQueryBuilder<T> conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    public Where<T> orderBy(boolean ascending, String... columns) {
        order = " ORDER BY `" + TextUtils.join("`, `", columns) + "` " + (ascending ? "ASC" : "DESC");
        return this;
    }

    private String sql() {
        String where = conditions.getQuery();
        return from.sql + (where.isEmpty() ? "" : " WHERE " + where) + order;
    }

    private Cursor query(String limit) {
        return FlowManager.getWritableDatabase().rawQuery(sql() + limit, conditions.getArgs());
    }

    /**
     * Always a new mutable ArrayList; rows are loaded while the cursor is open, so adapters may
     * run further queries from loadFromCursor.
     */
    public List<T> queryList() {
        return load("");
    }

    public T querySingle() {
        List<T> list = load(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<T> load(String limit) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = query(limit);
        try {
            while (cursor.moveToNext()) {
                T model = from.adapter.newInstance();
                from.adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public boolean hasData() {
        Cursor cursor = query("");
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public void queryClose() {
        FlowManager.getWritableDatabase().execSQL(sql(), conditions.getArgs());
    }
}
