/*
 * MainActivity handles this event by opening a cookbook list fragment for the carried subject.
 */
package com.mh.cookbook.event;

import com.mh.cookbook.model.parse.Subject;

/**
 * Carries the tapped subject over EventBus.
 */
public class OpenSubjectEvent {
    Subject subject;

    public OpenSubjectEvent(Subject subject) {
        this.subject = subject;
    }

    public Subject getSubject() {
        return subject;
    }
}
