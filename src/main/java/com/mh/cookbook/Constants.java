package com.mh.cookbook;

import java.util.Arrays;
import java.util.List;

public class Constants {
    // The keys a cookbook grid cell and its click read.
    public static final List<String> COOKBOOK_LIST_SELECT_KEYS = Arrays.asList("srcId", "name", "coverUrl", "hasVideo");
}
