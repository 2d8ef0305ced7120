/*
 * Holds one report entry as twenty-one strings plus an ExamBen reference, each reached through a
 * plain getter and setter with no checks. It is not Parcelable, and nothing here copies or
 * serializes the exam object. It shares many field names with ReportHistoryBen and adds study,
 * print, update, audit-time and memo fields. The two classes are separate types with no common
 * parent.
 */
package com.calrevia.libimage.bean;

import com.calrevia.libbase.bean.ExamBen;

public class ReportListBen {
    private String id;
    private String pid;
    /**
     * Same field name as in StudyDataBen and SeriesListBen; nothing here checks that the values
     * agree.
     */
    private String studyiuid;
    private String studydesc;
    private String yxsj;
    private String bwsj;
    private String bwyj;
    private String bwpf;
    private String zdyj;
    private String write_doctor;
    private String audit_doctor;
    private String report_attr;
    private String positive;
    private String write_userid;
    private String audit_userid;
    /**
     * This and the other datetime fields and print_attr are raw text; no format, and no order
     * between the times, is checked here.
     */
    private String create_datetime;
    private String update_datetime;
    private String print_datetime;
    private String print_attr;
    private String audit_datetime;
    /**
     * Free text that stays null until setMemo is called.
     */
    private String memo;

    /**
     * Only a reference is stored: getExam returns the same object setExam received, so a change
     * made through one holder shows in the other. It is null until setExam runs.
     */
    private ExamBen exam;

    public String getAudit_datetime() {
        return audit_datetime;
    }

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

    public ExamBen getExam() {
        return exam;
    }

    public String getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public String getPid() {
        return pid;
    }

    public String getPositive() {
        return positive;
    }

    public String getPrint_attr() {
        return print_attr;
    }

    public String getPrint_datetime() {
        return print_datetime;
    }

    public String getReport_attr() {
        return report_attr;
    }

    public String getStudyiuid() {
        return studyiuid;
    }

    public String getUpdate_datetime() {
        return update_datetime;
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

    public void setAudit_datetime(String audit_datetime) {
        this.audit_datetime = audit_datetime;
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

    public void setExam(ExamBen exam) {
        this.exam = exam;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public void setPrint_attr(String print_attr) {
        this.print_attr = print_attr;
    }

    public void setPrint_datetime(String print_datetime) {
        this.print_datetime = print_datetime;
    }

    public void setReport_attr(String report_attr) {
        this.report_attr = report_attr;
    }

    public void setStudyiuid(String studyiuid) {
        this.studyiuid = studyiuid;
    }

    public void setUpdate_datetime(String update_datetime) {
        this.update_datetime = update_datetime;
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
