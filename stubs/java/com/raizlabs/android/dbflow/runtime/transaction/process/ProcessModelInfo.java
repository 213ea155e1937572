package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Collection;

// Stands in for DBFlow 2.x's ProcessModelInfo: the models a process transaction works on.
public class ProcessModelInfo<T extends BaseModel> {

    final Collection<T> models;

    private ProcessModelInfo(Collection<T> models) {
        this.models = models;
    }

    public static <T extends BaseModel> ProcessModelInfo<T> withModels(Collection<T> models) {
        return new ProcessModelInfo<>(models);
    }
}
