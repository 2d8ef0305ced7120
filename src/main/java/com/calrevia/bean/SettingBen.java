/*
 * Data holder for one settings entry: an int type, an int left icon, a title, a second titles
 * string and content text, each with a plain getter and setter.
 */
package com.calrevia.bean;

public class SettingBen {
    /**
     * type and iconLeft are 0 until set, and nothing here limits their values.
     */
    private int type;
    private int iconLeft;
    private String title;
    private String titles;
    private String content;

    public String getContent() {
        return content;
    }

    public int getIconLeft() {
        return iconLeft;
    }

    public String getTitle() {
        return title;
    }

    public String getTitles() {
        return titles;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIconLeft(int iconLeft) {
        this.iconLeft = iconLeft;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }


    public void setType(int type) {
        this.type = type;
    }

}
