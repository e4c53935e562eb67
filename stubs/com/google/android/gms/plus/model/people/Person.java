// Stand-in for Google Plus API (not the real library): a person with a display name.
package com.google.android.gms.plus.model.people;

public class Person {
    private final String n;

    public Person(String n) {
        this.n = n;
    }

    public String getDisplayName() {
        return n;
    }

    public Object getImage() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
