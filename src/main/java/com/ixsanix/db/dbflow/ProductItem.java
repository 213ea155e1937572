/*
 * Represents one item of a product both as a database row and as a Parcelable. Unlike Product it
 * holds no nested list, so its parcel carries only its eight fields. findById looks an item up by
 * an id given as a string, and productId ties the item to its product.
 */
package com.ixsanix.db.dbflow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Product item row keyed by the id it comes with, linked to its product by product_id.
 */
public class ProductItem extends BaseModel implements Parcelable {

    long id;
    String name;
    String title;
    String image;
    String type;
    String link;
    /**
     * Position of the item within its product; Product.sortItemsByOrder sorts ascending by this
     * value.
     */
    int order;
    /**
     * Id of the owning product; Product.getItems selects items with this value in product_id.
     */
    long productId;

    public ProductItem() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    /**
     * The id comes as text from a link; null when no item has it.
     */
    public static ProductItem findById(String id) {
        // The string is compared with eq against the integer id column, and querySingle gives one
        // matching row.
        return new Select().from(ProductItem.class).where(Condition.column("id").eq(id)).querySingle();
    }

    public ProductItem(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them: id, name, title, image,
        // type, link, order, product id. Changing one side without the other misreads every later
        // field.
        id = in.readLong();
        name = in.readString();
        title = in.readString();
        image = in.readString();
        type = in.readString();
        link = in.readString();
        order = in.readInt();
        productId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeString(title);
        out.writeString(image);
        out.writeString(type);
        out.writeString(link);
        out.writeInt(order);
        out.writeLong(productId);
    }

    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel in) {
            return new ProductItem(in);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };
}
