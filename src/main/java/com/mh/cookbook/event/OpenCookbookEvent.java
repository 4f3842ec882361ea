/*
 * Event carrying a cookbook's source id, posted to ask for that cookbook to open.
 */
package com.mh.cookbook.event;

public class OpenCookbookEvent {
    String id;

    public OpenCookbookEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
