/*
 * Model for one Immersion_Module row, keyed by number, that lazily loads its child items by
 * module_number and can be passed through a Parcel. getItems queries once and caches the list, so
 * hasAccess and writeToParcel trigger that query if no list was set. Only the number and the items
 * are parceled, so videoUrl and videoThumbnail are null on the rebuilt copy.
 */
package com.ixsanix.db.dbflow;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Arrays;
import java.util.List;

public class ImmersionModule extends BaseModel implements Parcelable {

    String videoUrl, videoThumbnail;

    long number;

    /**
     * Null means not loaded yet; once getItems stores a query result, even an empty one, it is not
     * queried again.
     */
    List<ImmersionModuleItem> items;

    public List<ImmersionModuleItem> getItems() {
        if (items == null)
            items = new Select().from(ImmersionModuleItem.class)
                    .where(Condition.column("module_number").is(Long.valueOf(number))).queryList();
        return items;
    }

    public void setItems(List<ImmersionModuleItem> items) {
        this.items = items;
    }


    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Access is decided by the first item alone; a module with no items reports false.
     */
    public boolean hasAccess() {
        if (getItems() != null && getItems().size() > 0) {
            return getItems().get(0).hasAccess();
        }
        return false;
    }

    public static final Creator<ImmersionModule> CREATOR = new Creator<ImmersionModule>() {
        @Override
        public ImmersionModule createFromParcel(Parcel in) {
            return new ImmersionModule(in);
        }

        @Override
        public ImmersionModule[] newArray(int size) {
            return new ImmersionModule[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes: the number first, then the item array.
     */
    public ImmersionModule(Parcel in) {
        setNumber(in.readLong());
        Parcelable[] parcelables = in.readParcelableArray(ImmersionModuleItem.class.getClassLoader());
        // The parcel yields a plain Parcelable[], so copy it into a typed array
        ImmersionModuleItem[] items = Arrays.copyOf(parcelables, parcelables.length, ImmersionModuleItem[].class);
        setItems(Arrays.asList(items));
    }

    public ImmersionModule() {
        // Required empty constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(getNumber());
        // Sized exactly, so toArray fills this array instead of allocating another.
        final Parcelable[] itemsArr = new Parcelable[getItems().size()];
        out.writeParcelableArray(getItems().toArray(itemsArr), flags);
    }
}
