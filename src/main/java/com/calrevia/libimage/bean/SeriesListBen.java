/*
 * Holds one list entry with study and series identifiers, a series number, an instance count, a
 * thumbnail URL, a modality, a body part, a description and a selection flag. It can be passed
 * through a Parcel. The Parcel constructor reads five strings and one int in the order
 * writeToParcel writes them. Only those six fields cross the parcel, so in an instance rebuilt
 * from a parcel isSelect is false and bodypart and seriesdesc are null.
 */
package com.calrevia.libimage.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SeriesListBen implements Parcelable {
    private String studyiuid;
    private String seriesiuid;
    private String seriesnum;
    private int numberofinstances;
    private String thumbsURL;
    private String modality;
    /**
     * A plain boolean exposed through isSelect and setSelect; it is not written to the parcel.
     */
    private boolean isSelect;
    private String bodypart;

    private String seriesdesc;


    public SeriesListBen() {

    }

    /**
     * Order matters: numberofinstances is read as an int between seriesnum and thumbsURL, matching
     * the writeInt at the same position in writeToParcel. Reading it as a string would misalign
     * every field after it.
     */
    SeriesListBen(Parcel in){
        studyiuid = in.readString();
        seriesiuid = in.readString();
        seriesnum = in.readString();
        numberofinstances = in.readInt();
        thumbsURL = in.readString();
        modality = in.readString();
    }

    /**
     * Android calls this to rebuild instances from a parcel; newArray returns an array of nulls.
     */
    public static final Creator<SeriesListBen> CREATOR = new Creator<SeriesListBen>() {
        @Override
        public SeriesListBen createFromParcel(Parcel in) {
            return new SeriesListBen(in);
        }

        @Override
        public SeriesListBen[] newArray(int size) {
            return new SeriesListBen[size];
        }
    };

    public String getBodypart() {
        return bodypart;
    }

    public String getModality() {
        return modality;
    }

    public int getNumberofinstances() {
        return numberofinstances;
    }

    public String getSeriesdesc() {
        return seriesdesc;
    }

    public String getSeriesiuid() {
        return seriesiuid;
    }

    public String getSeriesnum() {
        return seriesnum;
    }

    public String getStudyiuid() {
        return studyiuid;
    }

    public String getThumbsURL() {
        return thumbsURL;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBodypart(String bodypart) {
        this.bodypart = bodypart;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setNumberofinstances(int numberofinstances) {
        this.numberofinstances = numberofinstances;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSeriesdesc(String seriesdesc) {
        this.seriesdesc = seriesdesc;
    }

    public void setSeriesiuid(String seriesiuid) {
        this.seriesiuid = seriesiuid;
    }

    public void setSeriesnum(String seriesnum) {
        this.seriesnum = seriesnum;
    }

    public void setStudyiuid(String studyiuid) {
        this.studyiuid = studyiuid;
    }

    public void setThumbsURL(String thumbsURL) {
        this.thumbsURL = thumbsURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.studyiuid);
        dest.writeString(this.seriesiuid);
        dest.writeString(this.seriesnum);
        // Written as an int here, while StudyDataBen keeps its numberofinstances as a String.
        dest.writeInt(this.numberofinstances);
        dest.writeString(this.thumbsURL);
        dest.writeString(this.modality);
    }
}
