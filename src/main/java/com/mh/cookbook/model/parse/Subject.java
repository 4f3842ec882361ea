/*
 * Reads a Parse Subject row's srcId and name; the subject list shows only the name.
 */
package com.mh.cookbook.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Subject")
public class Subject extends ParseObject {
    public String getSrcId() {
        return getString("srcId");
    }

    public String getName() {
        return getString("name");
    }
}
