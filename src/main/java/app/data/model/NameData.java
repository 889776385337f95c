/*
 * Serializable pair of first and last name with setters; both parts start as empty strings, unlike
 * the Gson-parsed PersonName, whose parts can be null.
 */
package app.data.model;

import java.io.Serializable;

public class NameData implements Serializable {
    public String first = "";
    public String last = "";

    public String getLast() {
        return this.last;
    }

    public String getFirst() {
        return this.first;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
