/*
 * Brings together the purchase state for immersion content, built from key/value ImmersionOpt
 * rows, and the list of ImmersionModule rows, into one object that can be passed as a Parcel.
 * getImmersion reads the option table once. The module list is loaded on the first getModules call
 * and then kept. The Parcel constructor and writeToParcel must read and write the same fields in
 * the same order: flag byte, buy link, price, module array.
 */
package com.ixsanix.db.dbflow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.Arrays;
import java.util.List;

public class Immersion implements Parcelable {

    String buyLink;
    boolean haveImmersion;
    String price;
    /**
     * Loaded when first requested and then cached, or set from a Parcel or through setModules.
     */
    List<ImmersionModule> modules;

    public Immersion() {}

    public static Immersion getImmersion() {
        // Every option row is read, and each recognised key sets one field; with an empty table
        // the model keeps its defaults of false, null and null.
        List<ImmersionOpt> opts = new Select().from(ImmersionOpt.class).queryList();

        Immersion model = new Immersion();
        if (opts != null && !opts.isEmpty()) {
            for (int i = 0; i < opts.size(); i++) {
                ImmersionOpt opt = opts.get(i);
                // Keys other than the three listed are ignored, and if a key appears twice the
                // later row in the list wins.
                switch (opt.getKey()) {
                    case "haveImmersion":
                        // parseBoolean gives true only for "true" in any letter case; any other
                        // text, null included, gives false.
                        model.setImmersion(Boolean.parseBoolean(opt.getValue()));
                        break;
                    case "buyLink":
                        model.setBuyLink(opt.getValue());
                        break;
                    case "price":
                        model.setPrice(opt.getValue());
                        break;
                }
            }
        }
        return model;
    }

    public List<ImmersionModule> getModules() {
        // After the first load the list is kept, so rows added to the module table later are not
        // seen by this object.
        if (modules == null)
            modules = new Select().from(ImmersionModule.class).queryList();

        return modules;
    }

    public void setModules(List<ImmersionModule> modules) {
        this.modules = modules;
    }

    public void setImmersion(boolean have) {
        this.haveImmersion = have;
    }

    public boolean haveImmersion() {
        return this.haveImmersion;
    }

    public void setBuyLink(String link) {
        this.buyLink = link;
    }

    public String getBuyLink() {
        return this.buyLink;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return this.price;
    }

    public static final Creator<Immersion> CREATOR = new Creator<Immersion>() {
        @Override
        public Immersion createFromParcel(Parcel in) {
            return new Immersion(in);
        }

        @Override
        public Immersion[] newArray(int size) {
            return new Immersion[size];
        }
    };

    public Immersion(Parcel in) {
        // The read order must match writeToParcel exactly, because a Parcel has no field names and
        // is read back by position.
        setImmersion(in.readByte() > 0);
        setBuyLink(in.readString());
        setPrice(in.readString());
        // the parcel hands back a Parcelable[], which cannot be cast to ImmersionModule[] directly
        Parcelable[] parcelables = in.readParcelableArray(ImmersionModule.class.getClassLoader());
        ImmersionModule[] items = Arrays.copyOf(parcelables, parcelables.length, ImmersionModule[].class);
        // Arrays.asList returns a fixed-size list backed by the array, so modules restored from a
        // Parcel cannot be added to or removed.
        setModules(Arrays.asList(items));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The boolean is sent as one byte, 1 for true and 0 for false, which the constructor turns
        // back into a boolean with a greater-than-zero test.
        out.writeByte((byte) (haveImmersion() ? 1 : 0));
        out.writeString(getBuyLink());
        out.writeString(getPrice());
        // getModules may query the database here if no list has been loaded yet, so the written
        // modules are either the cached list or the current table contents.
        Parcelable[] itemsArr = new Parcelable[getModules().size()];
        out.writeParcelableArray(getModules().toArray(itemsArr), flags);
    }
}
