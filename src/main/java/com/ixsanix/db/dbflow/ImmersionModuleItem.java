/*
 * Holds one module item as a DBFlow model and an Android Parcelable, so the adapter stores the
 * same object that is passed between components. The questions are kept as one string joined by
 * "@@@" and can also be read or set as a list. The list is built lazily from the string and
 * dropped whenever the string is replaced. Parcel writing and reading go field by field in one
 * fixed order.
 */
package com.ixsanix.db.dbflow;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImmersionModuleItem extends BaseModel implements Parcelable{

    long id; //module item id
    String name;
    int availableAt;
    /**
     * Stored through the Boolean type converter; hasAccess and isAccess both return it.
     */
    boolean access;
    String description;
    int order;
    String type;
    String link;
    String image;
    String questions;
    long moduleNumber;

    // gets set if questionsList gets fetched
    private List<String> questionsList;

    public ImmersionModuleItem() {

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

    public int getAvailableAt() {
        return availableAt;
    }

    public void setAvailableAt(int availableAt) {
        this.availableAt = availableAt;
    }

    public boolean hasAccess() {
        return access;
    }

    public void setAccess(boolean access) {
        this.access = access;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getType() {
        return type;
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

    public long getModuleNumber() {
        return moduleNumber;
    }

    public void setModuleNumber(long moduleNumber) {
        this.moduleNumber = moduleNumber;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isAccess() {
        return access;
    }

    public String getQuestions() {
        return questions;
    }

    // create from questions if not set yet
    public List<String> getQuestionsList() {
        // Cached after the first call; setQuestions clears it, so the list follows the questions
        // string.
        if (questionsList == null) {
            // A null string gives a mutable empty list. A non-null string gives a fixed-size
            // Arrays.asList list whose add and remove throw. For example, "a@@@b" gives [a, b],
            // "a@@@" gives [a] because split drops trailing empty items, and "" gives one empty
            // item.
            if (questions == null) {
                questionsList = new ArrayList<>();
            } else {
                questionsList = Arrays.asList(questions.split("@@@"));
            }
        }
        return questionsList;
    }

    public void setQuestionsList(List<String> questionsList) {
        this.questionsList = questionsList;
        if (questionsList == null) {
            this.questions = null;
        } else {
            this.questions = TextUtils.join("@@@", questionsList);
        }
    }

    /**
     * Clearing the cache makes the next getQuestionsList call rebuild the list from this string.
     */
    public void setQuestions(String questions) {
        this.questions = questions;
        this.questionsList = null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including moduleNumber before
     * image. Changing one side without the other shifts every later field. setQuestions also
     * leaves the list cache empty.
     */
    public ImmersionModuleItem(Parcel in) {
        setId(in.readLong());
        setName(in.readString());
        setAvailableAt(in.readInt());
        // Access travels as one byte: writeToParcel sends 1 for true and 0 for false, and any
        // positive byte reads as true.
        setAccess(in.readByte() > 0);
        setDescription(in.readString());
        setOrder(in.readInt());
        setType(in.readString());
        setLink(in.readString());
        setModuleNumber(in.readLong());
        setImage(in.readString());
        setQuestions(in.readString());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(getId());
        out.writeString(getName());
        out.writeInt(getAvailableAt());
        out.writeByte(hasAccess() ? (byte) 1 : (byte) 0);
        out.writeString(getDescription());
        out.writeInt(getOrder());
        out.writeString(getType());
        out.writeString(getLink());
        out.writeLong(getModuleNumber());
        out.writeString(getImage());
        out.writeString(getQuestions());
    }

    /**
     * Android uses this to rebuild items, and arrays of items, from a Parcel.
     */
    public static final Creator<ImmersionModuleItem> CREATOR =
            new Creator<ImmersionModuleItem>() {

                @Override
                public ImmersionModuleItem createFromParcel(Parcel in) {
                    return new ImmersionModuleItem(in);
                }

                @Override
                public ImmersionModuleItem[] newArray(int size) {
                    return new ImmersionModuleItem[size];
                }
            };
}
