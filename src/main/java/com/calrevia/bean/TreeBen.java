/*
 * Describes one node of a tree flattened into a list: its node and parent ids, depth, title, type,
 * catalog id, and its folder and expand flags, all set and read through plain accessors.
 * TreeRVAdapter reads depth, title, the folder flag and expand to draw each row.
 */
package com.calrevia.bean;

public class TreeBen {
    private String catalogid;
    /**
     * TreeRVAdapter uses this to indent rows; a depth of zero gives the base indent.
     */
    private int depth;
    private boolean expand;
    /**
     * expand affects the icon only when this flag is true; for other nodes it is not shown.
     */
    private boolean isFolder;
    private int nodeId;
    private int parentId;
    private String title;
    private String type;

    public String getCatalogid() {
        return this.catalogid;
    }

    public int getDepth() {
        return this.depth;
    }

    public int getNodeId() {
        return this.nodeId;
    }

    public int getParentId() {
        return this.parentId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public boolean isExpand() {
        return this.expand;
    }

    public boolean isFolder() {
        return this.isFolder;
    }

    public void setCatalogid(String catalogid) {
        this.catalogid = catalogid;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }


    public void setFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }


    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
