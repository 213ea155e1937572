package com.raizlabs.android.dbflow.sql.language;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

// Stands in for DBFlow 2.x's Join: adds "<type> JOIN `table` USING (columns)" to a From.
public class Join<J extends BaseModel, T extends BaseModel> {

    /**
     * Only INNER exists here; DBFlow's JoinType also has LEFT, OUTER and CROSS.
     */
    public enum JoinType {
        INNER
    }

    private final From<T> from;
    private final Class<J> table;
    private final JoinType type;

    Join(From<T> from, Class<J> table, JoinType type) {
        this.from = from;
        this.table = table;
        this.type = type;
    }

    public From<T> using(String... columns) {
        from.sql += " " + type + " JOIN `" + FlowManager.getModelAdapter(table).getTableName()
                + "` USING (`" + TextUtils.join("`, `", columns) + "`)";
        return from;
    }
}
