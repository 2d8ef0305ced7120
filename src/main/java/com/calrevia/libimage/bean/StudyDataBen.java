/*
 * Holds one entry of patient and study details as strings, plus a list of SeriesListBen entries,
 * with plain getters and setters. writeToParcel sends only nine strings: patientid, patientname,
 * patientsex, patientage, studyiuid, studyid, studydatetime, modality and hospital. The Parcel
 * constructor reads the same nine in the same order. In an instance rebuilt from a parcel every
 * other field is null, seriesList included, and any field added to the parcel needs a write and a
 * read at the same position on both sides.
 */
package com.calrevia.libimage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StudyDataBen implements Parcelable {
    private String patientid;
    private String patientname;
    private String patientsex;
    private String patientage;
    private String patientbreed;
    private String patientspecies;
    private String patientdob;
    private String studyid;
    private String studyiuid;
    private String studydesc;
    private String studydatetime;
    private String datetime;
    private String modality;
    private String hospital;
    private String thumbnail;
    private String accessionnumber;
    private String reportstatus;
    private String printed;
    private String emergency;
    /**
     * A String here, while SeriesListBen keeps its count as an int; any conversion is left to
     * callers.
     */
    private String numberofinstances;
    private String create_datetime;
    /**
     * Holds SeriesListBen objects, which are Parcelable themselves, but this list is not written
     * to the parcel. setSeriesList stores the caller's list itself, so later edits to that list
     * are seen through this object.
     */
    private ArrayList<SeriesListBen> seriesList;

    public StudyDataBen() {

    }

    /**
     * Package-private, and reads studyiuid before studyid, as writeToParcel writes them. Swapping
     * only one side would exchange the two values: a study written with studyid "A" and studyiuid
     * "B" would come back with studyid "B" and studyiuid "A".
     */
    StudyDataBen(Parcel in){
        patientid = in.readString();
        patientname = in.readString();
        patientsex = in.readString();
        patientage = in.readString();
        studyiuid = in.readString();
        studyid = in.readString();
        studydatetime = in.readString();
        modality = in.readString();
        hospital = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a parcel; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<StudyDataBen> CREATOR = new Creator<StudyDataBen>() {
        @Override
        public StudyDataBen createFromParcel(Parcel in) {
            return new StudyDataBen(in);
        }

        @Override
        public StudyDataBen[] newArray(int size) {
            return new StudyDataBen[size];
        }
    };

    public String getAccessionnumber() {
        return accessionnumber;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getEmergency() {
        return emergency;
    }

    public String getHospital() {
        return hospital;
    }

    public String getModality() {
        return modality;
    }

    public String getNumberofinstances() {
        return numberofinstances;
    }

    public String getPatientage() {
        return patientage;
    }

    public String getPatientbreed() {
        return patientbreed;
    }

    public String getPatientdob() {
        return patientdob;
    }

    public String getPatientid() {
        return patientid;
    }

    public String getPatientname() {
        return patientname;
    }

    public String getPatientsex() {
        return patientsex;
    }

    public String getPatientspecies() {
        return patientspecies;
    }

    public String getPrinted() {
        return printed;
    }

    public String getReportstatus() {
        return reportstatus;
    }

    /**
     * Returns the stored list itself, so callers can change its contents. It is null until
     * setSeriesList runs, and null after a parcel round trip.
     */
    public ArrayList<SeriesListBen> getSeriesList() {
        return seriesList;
    }

    public String getStudydatetime() {
        return studydatetime;
    }

    public String getStudydesc() {
        return studydesc;
    }

    public String getStudyid() {
        return studyid;
    }

    public String getStudyiuid() {
        return studyiuid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setAccessionnumber(String accessionnumber) {
        this.accessionnumber = accessionnumber;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setNumberofinstances(String numberofinstances) {
        this.numberofinstances = numberofinstances;
    }

    public void setPatientage(String patientage) {
        this.patientage = patientage;
    }

    public void setPatientbreed(String patientbreed) {
        this.patientbreed = patientbreed;
    }

    public void setPatientdob(String patientdob) {
        this.patientdob = patientdob;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public void setPatientsex(String patientsex) {
        this.patientsex = patientsex;
    }

    public void setPatientspecies(String patientspecies) {
        this.patientspecies = patientspecies;
    }

    public void setPrinted(String printed) {
        this.printed = printed;
    }

    public void setReportstatus(String reportstatus) {
        this.reportstatus = reportstatus;
    }

    public void setSeriesList(ArrayList<SeriesListBen> seriesList) {
        this.seriesList = seriesList;
    }

    public void setStudydatetime(String studydatetime) {
        this.studydatetime = studydatetime;
    }

    public void setStudydesc(String studydesc) {
        this.studydesc = studydesc;
    }

    public void setStudyid(String studyid) {
        this.studyid = studyid;
    }

    public void setStudyiuid(String studyiuid) {
        this.studyiuid = studyiuid;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order of these nine writes is the parcel layout read back by the Parcel constructor.
        // writeString accepts null, so null fields come back null. The flags argument is not used.
        dest.writeString(this.patientid);
        dest.writeString(this.patientname);
        dest.writeString(this.patientsex);
        dest.writeString(this.patientage);
        dest.writeString(this.studyiuid);
        dest.writeString(this.studyid);
        dest.writeString(this.studydatetime);
        dest.writeString(this.modality);
        dest.writeString(this.hospital);
    }
}
