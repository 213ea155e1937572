package com.raizlabs.android.dbflow.sql.builder;

import java.util.ArrayList;
import java.util.List;

// Stands in for DBFlow 2.x's ConditionQueryBuilder: conditions joined with AND, plus their arguments.
public class ConditionQueryBuilder<T> {

    private final StringBuilder query = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public ConditionQueryBuilder(Class<T> table, Condition... conditions) {
        for (Condition condition : conditions) {
            addCondition(condition);
        }
    }

    public ConditionQueryBuilder<T> addCondition(Condition condition) {
        if (query.length() > 0) {
            query.append(" AND ");
        }
        condition.appendTo(query, args);
        return this;
    }

    public String getQuery() {
        return query.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
