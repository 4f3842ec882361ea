package com.mh.cookbook.model.db;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBCollectCookbook extends RealmObject {
    // The cookbook's srcId, so one cookbook has at most one row.
    @PrimaryKey
    String id;
    DBCookbook cookbook;
    Date collectTime;

    public void setCookbook(DBCookbook cookbook) {
        this.cookbook = cookbook;
        this.id = cookbook.id;
    }

    public void setCollectTime(Date collectTime) {
        this.collectTime = collectTime;
    }
}
