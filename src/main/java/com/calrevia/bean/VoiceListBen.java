/*
 * Plain record for one voice list entry: name, creation time, file path and id as strings, plus an
 * int voice_number and an ivMark flag, each with a getter and a setter.
 */
package com.calrevia.bean;

public class VoiceListBen {
    private String chinesename, create_datetime, filePath, id;
    /**
     * voice_number is 0 and ivMark is false until they are set.
     */
    private int voice_number;
    private boolean ivMark;

    public String getChinesename() {
        return chinesename;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getId() {
        return id;
    }

    public int getVoice_number() {
        return voice_number;
    }

    public boolean isIvMark() {
        return ivMark;
    }

    public void setChinesename(String chinesename) {
        this.chinesename = chinesename;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Setters store values as given, with no checks.
     */
    public void setIvMark(boolean ivMark) {
        this.ivMark = ivMark;
    }

    public void setVoice_number(int voice_number) {
        this.voice_number = voice_number;
    }
}
