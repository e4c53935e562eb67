// Stand-in for Google Plus API (not the real library): a person with a display name.
package com.google.android.gms.plus.model.people;

public class Person {
    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Object getImage() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
