package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

// Stands in for DBFlow 2.x's From: the statement and table (with joins) that a Where completes.
public class From<T extends BaseModel> {

    final ModelAdapter<T> adapter;
    String sql;

    From(String statement, Class<T> table) {
        adapter = FlowManager.getModelAdapter(table);
        sql = statement + "`" + adapter.getTableName() + "`";
    }

    public Where<T> where(Condition... conditions) {
        return new Where<>(this, new ConditionQueryBuilder<>(adapter.getModelClass(), conditions));
    }

    public Where<T> where(ConditionQueryBuilder<T> conditionQueryBuilder) {
        return new Where<>(this, conditionQueryBuilder);
    }

    public <J extends BaseModel> Join<J, T> join(Class<J> table, Join.JoinType type) {
        return new Join<>(this, table, type);
    }

    public List<T> queryList() {
        return where().queryList();
    }

    public T querySingle() {
        return where().querySingle();
    }

    public void queryClose() {
        where().queryClose();
    }
}
