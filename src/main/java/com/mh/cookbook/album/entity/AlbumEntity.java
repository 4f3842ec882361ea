/*
 * The no-argument constructor makes an ad entry whose getAlbum returns null, so callers check
 * getItemType before reading the album.
 */
package com.mh.cookbook.album.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mh.cookbook.model.parse.Album;

/**
 * An album list entry: type 1 an album, type 2 an ad.
 */
public class AlbumEntity implements MultiItemEntity {
    int type;
    Album album;

    public AlbumEntity(Album album) {
        this.type = 1;
        this.album = album;
    }

    public AlbumEntity() {
        this.type = 2;
    }

    public Album getAlbum() {
        return album;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
