package com.mh.cookbook.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Config")
public class Config extends ParseObject {
    // An empty Config has no showAd and answers false.
    public boolean showAd() {
        return getBoolean("showAd");
    }
}
