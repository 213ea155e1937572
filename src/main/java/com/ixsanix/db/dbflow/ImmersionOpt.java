package com.ixsanix.db.dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One scalar immersion setting stored as a key/value row; the key is the primary key.
 */
public class ImmersionOpt extends BaseModel {

    String key;
    /**
     * Kept as text; any other type is converted by the caller.
     */
    String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
