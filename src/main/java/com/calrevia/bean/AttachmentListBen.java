/*
 * Plain holder for one attachment record: six string fields, each with a getter and a setter that
 * do no checking or conversion. The size and the creation time therefore stay exactly as the text
 * they were given.
 */
package com.calrevia.bean;

public class AttachmentListBen {
    /**
     * Every field is null until set, and the file size is kept as text rather than as a number.
     */
    private String chinesename, create_datetime, filename, filesize, filurl, id;

    public String getChinesename() {
        return chinesename;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getFilurl() {
        return filurl;
    }

    public String getId() {
        return id;
    }

    public void setChinesename(String chinesename) {
        this.chinesename = chinesename;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setFilurl(String filurl) {
        this.filurl = filurl;
    }

    public void setId(String id) {
        this.id = id;
    }
}
