package com.mh.cookbook.model;

/**
 * What the local store keeps of a cookbook.
 */
public interface ICookBook {
    String getSrcId();

    String getName();

    String getCoverUrl();

    boolean hasVideo();
}
