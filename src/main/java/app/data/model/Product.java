/*
 * Gson target for a purchasable item: id, title, alias, amount and a Float price. Only alias has a
 * setter, so it is the one field code rewrites after parsing.
 */
package app.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {
    @Expose
    @SerializedName("alias")
    private String alias;
    @Expose
    @SerializedName("amount")
    private Integer amount;
    @Expose
    @SerializedName("_id")
    private String id;
    /**
     * Boxed Float that is null when the key is missing; unboxing it then throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("price")
    private Float price;
    @Expose
    @SerializedName("title")
    private String title;

    public String getAlias() {
        return this.alias;
    }

    public Integer getAmount() {
        return this.amount;
    }

    public Float getPrice() {
        return this.price;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
