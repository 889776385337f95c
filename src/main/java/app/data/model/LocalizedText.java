package app.data.model;

import java.io.Serializable;

/**
 * Fields default to ""; the no-arg constructor keeps that, and the other sets only name.
 * description has a setter but no getter.
 */
public class LocalizedText implements Serializable {
    public String description = "";
    public String label = "";
    public String name = "";

    public LocalizedText(String str) {
        this.name = str;
    }

    public String getLabel() {
        return this.label;
    }

    public String getName() {
        return this.name;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public LocalizedText() {
    }
}
