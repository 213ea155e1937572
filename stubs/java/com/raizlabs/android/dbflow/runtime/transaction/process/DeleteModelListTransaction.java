package com.raizlabs.android.dbflow.runtime.transaction.process;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Collection;

// Stands in for DBFlow 2.x's DeleteModelListTransaction: deletes each model in one transaction.
public class DeleteModelListTransaction<T extends BaseModel> {

    private final ProcessModelInfo<T> info;

    public DeleteModelListTransaction(ProcessModelInfo<T> info) {
        this.info = info;
    }

    public Collection<T> onExecute() {
        SQLiteDatabase db = FlowManager.getWritableDatabase();
        db.beginTransaction();
        try {
            for (T model : info.models) {
                model.delete();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return info.models;
    }
}
