/*
 * Reads an Album row's srcId, name and coverUrl from Parse; each getter returns null when its
 * field is absent.
 */
package com.mh.cookbook.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Album")
public class Album extends ParseObject {
    public String getSrcId() {
        return getString("srcId");
    }

    public String getName() {
        return getString("name");
    }

    public String getCoverUrl() {
        return getString("coverUrl");
    }
}
