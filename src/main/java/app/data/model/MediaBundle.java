/*
 * Serializable bundle of media metadata with public fields; the strings start empty and both lists
 * start as empty ArrayLists, so none of them begins null.
 */
package app.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaBundle implements Serializable {
    public String code = "";
    public ArrayList<?> items = new ArrayList<>();
    public String language = "";
    public String name = "";
    public String region = "";
    public String summary = "";
    public ArrayList<?> tags = new ArrayList<>();
}
