/*
 * Holds one report record as sixteen strings, each with a plain getter and setter that does no
 * validation or conversion. It does not implement Parcelable, so unlike the image beans in this
 * package it cannot go into a Parcel as is. Every field starts as null, and a getter returns null
 * for any field not yet set. Many field names match ReportListBen, but the two types are
 * unrelated, so copying between them has to be done field by field.
 */
package com.calrevia.libimage.bean;

public class ReportHistoryBen {
    private String id;
    /**
     * Kept apart from id; the class stores both values and does not relate them.
     */
    private String reportid;
    private String studydesc;
    private String studymethod;
    private String bwsj;
    private String bwyj;
    private String bwpf;
    private String yxsj;
    private String zdyj;
    private String write_doctor;
    private String audit_doctor;
    private String report_attr;
    /**
     * Stored as a String, not a boolean, so any text is kept exactly as given.
     */
    private String positive;
    private String audit_userid;
    private String write_userid;
    /**
     * Kept as raw text with no parsing, so whatever format is set is returned unchanged; any
     * format check falls to callers.
     */
    private String create_datetime;

    public String getAudit_doctor() {
        return audit_doctor;
    }

    public String getAudit_userid() {
        return audit_userid;
    }

    public String getBwpf() {
        return bwpf;
    }

    public String getBwsj() {
        return bwsj;
    }

    public String getBwyj() {
        return bwyj;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public String getId() {
        return id;
    }

    public String getPositive() {
        return positive;
    }

    public String getReport_attr() {
        return report_attr;
    }

    public String getReportid() {
        return reportid;
    }

    public String getStudydesc() {
        return studydesc;
    }

    public String getStudymethod() {
        return studymethod;
    }

    public String getWrite_doctor() {
        return write_doctor;
    }

    public String getWrite_userid() {
        return write_userid;
    }

    public String getYxsj() {
        return yxsj;
    }

    public String getZdyj() {
        return zdyj;
    }

    public void setAudit_doctor(String audit_doctor) {
        this.audit_doctor = audit_doctor;
    }

    public void setAudit_userid(String audit_userid) {
        this.audit_userid = audit_userid;
    }

    public void setBwpf(String bwpf) {
        this.bwpf = bwpf;
    }

    public void setBwsj(String bwsj) {
        this.bwsj = bwsj;
    }

    public void setBwyj(String bwyj) {
        this.bwyj = bwyj;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public void setReport_attr(String report_attr) {
        this.report_attr = report_attr;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public void setStudydesc(String studydesc) {
        this.studydesc = studydesc;
    }

    public void setStudymethod(String studymethod) {
        this.studymethod = studymethod;
    }

    public void setWrite_doctor(String write_doctor) {
        this.write_doctor = write_doctor;
    }

    public void setWrite_userid(String write_userid) {
        this.write_userid = write_userid;
    }

    public void setYxsj(String yxsj) {
        this.yxsj = yxsj;
    }

    public void setZdyj(String zdyj) {
        this.zdyj = zdyj;
    }
}
