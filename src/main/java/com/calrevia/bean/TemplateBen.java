/*
 * Holds one template's title, main item and sub item as strings with plain accessors;
 * TemplateAdapter shows the main item as the body text.
 */
package com.calrevia.bean;

public class TemplateBen {
    private String mainItem, subItem, title;

    public String getMainItem() {
        return mainItem;
    }

    public String getSubItem() {
        return subItem;
    }

    public String getTitle() {
        return title;
    }

    public void setMainItem(String mainItem) {
        this.mainItem = mainItem;
    }

    public void setSubItem(String subItem) {
        this.subItem = subItem;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
