package com.mh.cookbook.model.db;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBVisitCookbook extends RealmObject {
    // The cookbook's srcId, so a visit again updates the same row.
    @PrimaryKey
    String id;
    DBCookbook cookbook;
    Date visitTime;

    public void setCookbook(DBCookbook cookbook) {
        this.cookbook = cookbook;
        this.id = cookbook.id;
    }

    public void setVisitTime(Date visitTime) {
        this.visitTime = visitTime;
    }
}
