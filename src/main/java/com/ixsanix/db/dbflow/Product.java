/*
 * Represents one product both as a database row and as a Parcelable. Its scalar fields map to
 * Product columns, while its items are fetched lazily from the Product_Item table by product id in
 * getItems. writeToParcel calls getItems, so parceling a product may query the database. The
 * parcel carries the items along, so the receiving side gets them without a query.
 * sortItemsByOrder is a static helper for ordering such item lists.
 */
package com.ixsanix.db.dbflow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Product row keyed by the id it comes with; its items live in the Product_Item table under
 * product_id.
 */
public class Product extends BaseModel implements Parcelable {

    long id;
    String name;
    String description;
    String image;
    /**
     * Stored as an integer column and written to a parcel as one byte.
     */
    boolean access;
    String buyLink;
    String price;
    String onlyFor;
    /**
     * Id of the group this product belongs to; Group.updateProducts selects products by this
     * value.
     */
    long groupId;
    List<ProductItem> items;

    public Product() {
    }

    public long getId() {
        return id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean hasAccess() {
        return access;
    }

    public void setAccess(boolean access) {
        this.access = access;
    }

    public String getBuyLink() {
        return buyLink;
    }

    public void setBuyLink(String buyLink) {
        this.buyLink = buyLink;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOnlyFor(String onlyFor) {
        this.onlyFor = onlyFor;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Loaded once from the items stored under this product's id when no list was set.
     */
    public List<ProductItem> getItems() {
        // While items is null each call queries; a non-null list, from setItems, the parcel
        // constructor or an earlier query, is returned without querying.
        if (items == null)
            items = new Select().from(ProductItem.class).where(Condition.column("product_id").is(id)).queryList();
        return items;
    }

    public void setItems(List<ProductItem> items) {
        this.items = items;
    }

    /**
     * Sorts the given list in place by item order, ascending, and returns it.
     */
    public static ArrayList<ProductItem> sortItemsByOrder(ArrayList<ProductItem> items) {
        Collections.sort(items, new Comparator<ProductItem>() {
            @Override
            public int compare(ProductItem lhs, ProductItem rhs) {
                // Comparing boxed values avoids the overflow that subtracting two ints could
                // cause. Orders 3, 1, 2 become 1, 2, 3, and equal orders keep their previous
                // relative order because Collections.sort is stable.
                return Integer.valueOf(lhs.getOrder()).compareTo(rhs.getOrder());
            }
        });
        return items;
    }

    /**
     * Reads in the order writeToParcel writes; the items travel with the product.
     */
    public Product(Parcel in) {
        setId(in.readLong());
        setName(in.readString());
        setDescription(in.readString());
        setImage(in.readString());
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        setAccess(in.readByte() > 0);
        setBuyLink(in.readString());
        setPrice(in.readString());
        setOnlyFor(in.readString());
        setGroupId(in.readLong());
        Parcelable[] parcelables = in.readParcelableArray(ProductItem.class.getClassLoader());
        // The Parcelable[] is copied into a ProductItem[] and wrapped by Arrays.asList, so the
        // list has a fixed size.
        setItems(Arrays.asList(Arrays.copyOf(parcelables, parcelables.length, ProductItem[].class)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(getId());
        out.writeString(getName());
        out.writeString(getDescription());
        out.writeString(getImage());
        out.writeByte(hasAccess() ? (byte) 1 : (byte) 0);
        out.writeString(getBuyLink());
        out.writeString(getPrice());
        // onlyFor is written from the field because Product has no getter for it; the constructor
        // reads it back at the same position.
        out.writeString(onlyFor);
        out.writeLong(getGroupId());
        out.writeParcelableArray(getItems().toArray(new Parcelable[0]), flags);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
