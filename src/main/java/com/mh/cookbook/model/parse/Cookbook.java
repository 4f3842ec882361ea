/*
 * Gives typed access to a Parse Cookbook row. The four ICookBook getters let it be copied into the
 * local store, and the rest return the description, video url and list strings as stored.
 * getString returns null for an absent field and getBoolean returns false, so hasVideo is false
 * when the field is missing.
 */
package com.mh.cookbook.model.parse;

import com.mh.cookbook.model.ICookBook;
import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * materialList, stepList and tipsList are JSON array strings.
 */
@ParseClassName("Cookbook")
public class Cookbook extends ParseObject implements ICookBook {
    @Override
    public String getSrcId() {
        return getString("srcId");
    }

    @Override
    public String getName() {
        return getString("name");
    }

    @Override
    public String getCoverUrl() {
        return getString("coverUrl");
    }

    @Override
    public boolean hasVideo() {
        return getBoolean("hasVideo");
    }

    public String getDesc() {
        return getString("desc");
    }

    public String getVideoUrl() {
        return getString("videoUrl");
    }

    public String getMaterialList() {
        return getString("materialList");
    }

    public String getStepList() {
        return getString("stepList");
    }

    public String getTipsList() {
        return getString("tipsList");
    }
}
