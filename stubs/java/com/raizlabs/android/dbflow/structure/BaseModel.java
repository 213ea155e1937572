package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

// Stands in for DBFlow 2.x's BaseModel: each call goes to the model's registered adapter.
public abstract class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return FlowManager.getModelAdapter((Class<BaseModel>) getClass());
    }

    public void save() {
        adapter().save(this);
    }

    public void insert() {
        adapter().insert(this);
    }

    public void update() {
        adapter().update(this);
    }

    public void delete() {
        adapter().delete(this);
    }

    public boolean exists() {
        return adapter().exists(this);
    }
}
