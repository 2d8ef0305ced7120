/*
 * Plain data holder for a study: fifteen String fields, each with a getter and setter that store
 * and return the value unchanged. ExamBen holds one as its study field. Many names repeat ExamBen
 * fields, but each object keeps its own values. All fields start null until set.
 */
package com.calrevia.libbase.bean;

public class ExamStudyBen {


    /**
     * The identifier is kept as text, and no format or uniqueness is enforced here.
     */
    private String studyid;
    private String patientid;
    private String patientname;
    private String patientsex;
    private String patientsexneutered;
    private String patientage;
    /**
     * patientdob and studydatetime are unparsed Strings, so parsing, validation and date
     * comparison are left to callers.
     */
    private String patientdob;
    private String patientbreed;
    private String studymethod;
    private String studydesc;
    private String patientdesc;
    private String ref_physician;
    private String ref_department;
    /**
     * study_attr is opaque text here; nothing in this class reads or splits it.
     */
    private String study_attr;
    private String studydatetime;

    public String getPatientage() {
        return patientage;
    }

    public void setPatientage(String patientage) {
        this.patientage = patientage;
    }

    public String getPatientbreed() {
        return patientbreed;
    }

    public void setPatientbreed(String patientbreed) {
        this.patientbreed = patientbreed;
    }

    public String getPatientdesc() {
        return patientdesc;
    }

    public void setPatientdesc(String patientdesc) {
        this.patientdesc = patientdesc;
    }

    public String getPatientdob() {
        return patientdob;
    }

    public void setPatientdob(String patientdob) {
        this.patientdob = patientdob;
    }

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getPatientname() {
        return patientname;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public String getPatientsex() {
        return patientsex;
    }

    public void setPatientsex(String patientsex) {
        this.patientsex = patientsex;
    }

    public String getPatientsexneutered() {
        return patientsexneutered;
    }

    public void setPatientsexneutered(String patientsexneutered) {
        this.patientsexneutered = patientsexneutered;
    }

    public String getRef_department() {
        return ref_department;
    }

    public void setRef_department(String ref_department) {
        this.ref_department = ref_department;
    }

    public String getRef_physician() {
        return ref_physician;
    }

    public void setRef_physician(String ref_physician) {
        this.ref_physician = ref_physician;
    }

    public String getStudy_attr() {
        return study_attr;
    }

    public void setStudy_attr(String study_attr) {
        this.study_attr = study_attr;
    }

    public String getStudydatetime() {
        return studydatetime;
    }

    public void setStudydatetime(String studydatetime) {
        this.studydatetime = studydatetime;
    }

    public String getStudydesc() {
        return studydesc;
    }

    public void setStudydesc(String studydesc) {
        this.studydesc = studydesc;
    }

    public String getStudyid() {
        return studyid;
    }

    /**
     * Accepts null, which clears the stored id.
     */
    public void setStudyid(String studyid) {
        this.studyid = studyid;
    }

    public String getStudymethod() {
        return studymethod;
    }

    public void setStudymethod(String studymethod) {
        this.studymethod = studymethod;
    }


}
