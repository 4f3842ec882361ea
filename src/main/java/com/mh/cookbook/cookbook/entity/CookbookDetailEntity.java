package com.mh.cookbook.cookbook.entity;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

/**
 * A section head, or a row of a type (1 summary, 2 ingredient, 3 step image, 4 step text, 5 tip)
 * holding its value in t.
 */
public class CookbookDetailEntity extends SectionMultiEntity<Object> {
    int type;

    public CookbookDetailEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CookbookDetailEntity(int type, Object value) {
        super(value);
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
