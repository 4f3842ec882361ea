package com.mh.cookbook.event;

import com.mh.cookbook.model.parse.Album;

/**
 * Carries the tapped album over EventBus.
 */
public class OpenAlbumEvent {
    Album album;

    public OpenAlbumEvent(Album album) {
        this.album = album;
    }

    public Album getAlbum() {
        return album;
    }
}
