/*
 * Plain data holder for one exam record: twenty-one String fields plus a nested ExamStudyBen, each
 * with a getter and setter that do no checks or conversions. Every field starts null, and setters
 * store the given reference as is, so any getter may return null. Several patient and study fields
 * share names with ExamStudyBen. The two objects keep separate copies, and nothing here keeps them
 * in step.
 */
package com.calrevia.libbase.bean;

public class ExamBen {

    /**
     * The nested study is null until setStudy is called, so callers must check it before reading
     * its fields.
     */
    private ExamStudyBen study;
    private String        anonymous_attr;
    private String        id;
    /**
     * These patient fields also exist on ExamStudyBen; setting them here does not change the
     * nested study.
     */
    private String        patientname;
    private String        patientsex;
    private String        patientsexneutered;
    /**
     * Age is held as text, and no numeric parsing happens here.
     */
    private String        patientage;
    private String        patientbreed;
    private String        otherdesc;
    private String        contact;
    private String        emergency;
    private String        patientdesc;
    private String        studymethod;
    private String        studydesc;
    private String        ref_physician;
    private String        ref_department;
    private String        medical_history;
    private String        symptom;
    private String        clinicid;
    private String        zyid;
    private String        bedid;
    /**
     * Kept as an unparsed String, so any format check, parsing or ordering is up to the caller.
     */
    private String        create_datetime;


    public String getAnonymous_attr() {
        return anonymous_attr;
    }

    public void setAnonymous_attr(String anonymous_attr) {
        this.anonymous_attr = anonymous_attr;
    }

    public String getBedid() {
        return bedid;
    }

    public void setBedid(String bedid) {
        this.bedid = bedid;
    }

    public String getClinicid() {
        return clinicid;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedical_history() {
        return medical_history;
    }

    public void setMedical_history(String medical_history) {
        this.medical_history = medical_history;
    }

    public String getOtherdesc() {
        return otherdesc;
    }

    public void setOtherdesc(String otherdesc) {
        this.otherdesc = otherdesc;
    }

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

    public ExamStudyBen getStudy() {
        return study;
    }

    /**
     * Stores the passed reference, so later changes to that object show through getStudy.
     */
    public void setStudy(ExamStudyBen study) {
        this.study = study;
    }

    public String getStudydesc() {
        return studydesc;
    }

    public void setStudydesc(String studydesc) {
        this.studydesc = studydesc;
    }

    public String getStudymethod() {
        return studymethod;
    }

    public void setStudymethod(String studymethod) {
        this.studymethod = studymethod;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getZyid() {
        return zyid;
    }

    public void setZyid(String zyid) {
        this.zyid = zyid;
    }


}
