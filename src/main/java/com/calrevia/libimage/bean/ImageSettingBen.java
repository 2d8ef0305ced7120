/*
 * Carries a width and height, two layout codes, a cache code stored as an int and a dicomType
 * string between Android components through a Parcel. The Parcel constructor reads five ints and
 * then one string, in the same order writeToParcel writes them. Changing one side alone misaligns
 * every later field.
 */
package com.calrevia.libimage.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageSettingBen implements Parcelable {
    private int width;
    private int height;
    private int windowLayout;
    private int imageLayout;
    /**
     * An int rather than a boolean, and nothing here limits its values, so callers decide which
     * values count as set.
     */
    private int isNxtCache;
    private String dicomType;

    public ImageSettingBen () {

    }

    /**
     * Public, unlike the Parcel constructors of the other beans. dicomType is read last with
     * readString, which returns null if null was written.
     */
    public ImageSettingBen (Parcel in) {
        width = in.readInt();
        height = in.readInt();
        windowLayout = in.readInt();
        imageLayout = in.readInt();
        isNxtCache = in.readInt();
        dicomType = in.readString();
    }

    /**
     * Hands the Parcel constructor to Android; newArray gives an array of nulls of the requested
     * size.
     */
    public static final Creator<ImageSettingBen> CREATOR = new Creator<ImageSettingBen>() {
        @Override
        public ImageSettingBen createFromParcel(Parcel in) {
            return new ImageSettingBen(in);
        }

        @Override
        public ImageSettingBen[] newArray(int size) {
            return new ImageSettingBen[size];
        }
    };

    public String getDicomType() {
        return dicomType;
    }

    public int getHeight() {
        return height;
    }

    public int getImageLayout() {
        return imageLayout;
    }

    public int getIsNxtCache() {
        return isNxtCache;
    }

    public int getWidth() {
        return width;
    }

    public int getWindowLayout() {
        return windowLayout;
    }

    public void setDicomType(String dicomType) {
        this.dicomType = dicomType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageLayout(int imageLayout) {
        this.imageLayout = imageLayout;
    }

    public void setIsNxtCache(int isNxtCache) {
        this.isNxtCache = isNxtCache;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWindowLayout(int windowLayout) {
        this.windowLayout = windowLayout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.windowLayout);;
        dest.writeInt(this.imageLayout);
        dest.writeInt(this.isNxtCache);
        // dicomType may be null; writeString accepts null and the matching readString returns it
        // as null.
        dest.writeString(this.dicomType);
    }
}
