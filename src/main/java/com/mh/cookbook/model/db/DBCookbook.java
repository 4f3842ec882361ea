/*
 * Copies the four ICookBook values into a new, unmanaged Realm object keyed by the source id,
 * which the collect and visit rows then point to.
 */
package com.mh.cookbook.model.db;

import com.mh.cookbook.model.ICookBook;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DBCookbook extends RealmObject {
    @PrimaryKey
    String id;
    String name;
    String coverUrl;
    boolean hasVideo;

    public static DBCookbook newInstance(ICookBook cookBook) {
        DBCookbook dbCookbook = new DBCookbook();
        dbCookbook.id = cookBook.getSrcId();
        dbCookbook.name = cookBook.getName();
        dbCookbook.coverUrl = cookBook.getCoverUrl();
        dbCookbook.hasVideo = cookBook.hasVideo();
        return dbCookbook;
    }
}
