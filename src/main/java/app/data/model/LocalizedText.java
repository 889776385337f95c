/*
 * Plain Serializable holder for a name, label and description, filled through setters or the
 * one-argument constructor rather than by Gson.
 */
package app.data.model;

import java.io.Serializable;

public class LocalizedText implements Serializable {
    /**
     * All three start as empty strings, so the no-arg constructor leaves the getters returning ""
     * until a setter stores something else.
     */
    public String description = "";
    public String label = "";
    public String name = "";

    public LocalizedText(String name) {
        this.name = name;
    }

    public String getLabel() {
        return this.label;
    }

    public String getName() {
        return this.name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocalizedText() {
    }
}
