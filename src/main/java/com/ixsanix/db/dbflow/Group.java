/*
 * Holds a product group that is saved as a database row and can be passed between Android
 * components in a Parcel. Its products are not a column of the group: getProducts fills them from
 * the Product table by group id when no list is held. writeToParcel goes through getProducts, so
 * parceling may query, while the receiving side gets the list straight from the parcel.
 */
package com.ixsanix.db.dbflow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Arrays;
import java.util.List;

/**
 * Product group row; its products live in the Product table under group_id.
 */
public class Group extends BaseModel implements Parcelable {

    long id;
    String name;
    List<Product> products;

    public Group() {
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

    /**
     * Loaded from the table on first use when no list was set.
     */
    public List<Product> getProducts() {
        // A non-null list, from setProducts, the parcel constructor or an earlier load, is
        // returned without querying, so later table changes show only after updateProducts.
        if (products == null)
            updateProducts();
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * Reloads the products stored under this group's id.
     */
    public void updateProducts() {
        products = new Select().from(Product.class).where(Condition.column("group_id").is(id)).queryList();
    }

    public Group(Parcel in) {
        setId(in.readLong());
        setName(in.readString());
        Parcelable[] parcelables = in.readParcelableArray(Product.class.getClassLoader());
        // The Parcelable[] is copied into a Product[] and wrapped by Arrays.asList, so the
        // resulting list has a fixed size.
        setProducts(Arrays.asList(Arrays.copyOf(parcelables, parcelables.length, Product[].class)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(getId());
        out.writeString(getName());
        out.writeParcelableArray(getProducts().toArray(new Parcelable[0]), flags);
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
