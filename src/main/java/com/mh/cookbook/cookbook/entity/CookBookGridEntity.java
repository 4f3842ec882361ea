/*
 * The no-argument constructor marks an ad cell and leaves cookbook null, so a grid adapter should
 * read getCookbook only for type 1 entries.
 */
package com.mh.cookbook.cookbook.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mh.cookbook.model.parse.Cookbook;

/**
 * A grid cell: type 1 a recipe, type 2 an ad.
 */
public class CookBookGridEntity implements MultiItemEntity {
    int type;
    Cookbook cookbook;

    public CookBookGridEntity(Cookbook cookbook) {
        this.type = 1;
        this.cookbook = cookbook;
    }

    public CookBookGridEntity() {
        this.type = 2;
    }

    public Cookbook getCookbook() {
        return cookbook;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
