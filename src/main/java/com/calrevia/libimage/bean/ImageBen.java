/*
 * Holds a set of integer view values plus two indices, a layout code, an invert value and a
 * presets code, and carries them across Android parcels. Each getter and setter reads or writes
 * one field with no checks, so any int is accepted. The Parcel constructor, reached through
 * CREATOR, reads the sixteen ints in exactly the order writeToParcel writes them. The two lists
 * must therefore be changed together.
 */
package com.calrevia.libimage.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageBen implements Parcelable {
    /**
     * Each field starts at 0. An instance built with the no-argument constructor keeps these zeros
     * until a setter runs.
     */
    private int ww = 0;
    private int wl = 0;
    /**
     * The _tmp fields are stored apart from ww, wl, mx, my and scale; no method here copies one
     * into the other.
     */
    private int ww_tmp = 0;
    private int wl_tmp = 0;
    private int mx = 0;
    private int my = 0;
    private int mx_tmp = 0;
    private int my_tmp = 0;
    private int scale = 0;
    private int scale_tmp = 0;
    private int ag = 0;

    private int seriesIndex = 0;
    private int vpIndex = 0;

    private int imagelayout = 0;

    private int invert = 0;

    private int presets = 0;

    public ImageBen () {

    }

    /**
     * Package-private, so code outside this package gets instances from a parcel only through
     * CREATOR. Reads are positional: one read too few, or a change of order, shifts every later
     * field. For example, swapping the first two reads would give ww the value that was written as
     * wl.
     */
    ImageBen(Parcel in){
        ww = in.readInt();
        wl = in.readInt();
        ww_tmp = in.readInt();
        wl_tmp = in.readInt();
        mx = in.readInt();
        my = in.readInt();
        mx_tmp = in.readInt();
        my_tmp = in.readInt();
        scale = in.readInt();
        scale_tmp = in.readInt();
        ag = in.readInt();

        seriesIndex = in.readInt();
        vpIndex = in.readInt();

        imagelayout = in.readInt();

        invert = in.readInt();

        presets = in.readInt();
    }

    /**
     * Lets Android rebuild ImageBen objects and typed arrays from a Parcel; newArray returns an
     * array of the requested size filled with nulls.
     */
    public static final Creator<ImageBen> CREATOR = new Creator<ImageBen>() {
        @Override
        public ImageBen createFromParcel(Parcel in) {
            return new ImageBen(in);
        }

        @Override
        public ImageBen[] newArray(int size) {
            return new ImageBen[size];
        }
    };

    public int getAg() {
        return ag;
    }

    public int getImagelayout() {
        return imagelayout;
    }

    public int getInvert() {
        return invert;
    }

    public int getMx() {
        return mx;
    }

    public int getMx_tmp() {
        return mx_tmp;
    }

    public int getMy() {
        return my;
    }

    public int getMy_tmp() {
        return my_tmp;
    }

    public int getPresets() {
        return presets;
    }

    public int getScale() {
        return scale;
    }

    public int getScale_tmp() {
        return scale_tmp;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public int getVpIndex() {
        return vpIndex;
    }

    public int getWl() {
        return wl;
    }

    public int getWl_tmp() {
        return wl_tmp;
    }

    public int getWw() {
        return ww;
    }

    public int getWw_tmp() {
        return ww_tmp;
    }

    public void setAg(int ag) {
        this.ag = ag;
    }

    public void setImagelayout(int imagelayout) {
        this.imagelayout = imagelayout;
    }

    public void setInvert(int invert) {
        this.invert = invert;
    }

    public void setMx(int mx) {
        this.mx = mx;
    }

    public void setMx_tmp(int mx_tmp) {
        this.mx_tmp = mx_tmp;
    }

    public void setMy(int my) {
        this.my = my;
    }

    public void setMy_tmp(int my_tmp) {
        this.my_tmp = my_tmp;
    }

    public void setPresets(int presets) {
        this.presets = presets;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setScale_tmp(int scale_tmp) {
        this.scale_tmp = scale_tmp;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public void setVpIndex(int vpIndex) {
        this.vpIndex = vpIndex;
    }

    public void setWl(int wl) {
        this.wl = wl;
    }

    public void setWl_tmp(int wl_tmp) {
        this.wl_tmp = wl_tmp;
    }

    public void setWw(int ww) {
        this.ww = ww;
    }

    public void setWw_tmp(int ww_tmp) {
        this.ww_tmp = ww_tmp;
    }

    @Override
    public int describeContents() {
        // Returns 0 because every field is an int and none holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout: sixteen ints that mirror the Parcel constructor
        // field for field. The flags argument is not used.
        dest.writeInt(ww);
        dest.writeInt(wl);
        dest.writeInt(ww_tmp);
        dest.writeInt(wl_tmp);
        dest.writeInt(mx);
        dest.writeInt(my);
        dest.writeInt(mx_tmp);
        dest.writeInt(my_tmp);
        dest.writeInt(scale);
        dest.writeInt(scale_tmp);
        dest.writeInt(ag);

        dest.writeInt(seriesIndex);
        dest.writeInt(vpIndex);

        dest.writeInt(imagelayout);

        dest.writeInt(invert);

        dest.writeInt(presets);
    }
}
