/*
 * Mutable holder for one list row: an int pid and the strings pname, pbottom, imgurl and groupid,
 * each read and written only through its getter and setter.
 */
package com.example.qfzs.adapter;

/**
 * One row of a project or notice list.
 */
public class ProjectStruct {
    /**
     * pid starts at 0 and the String fields start as null, so code reading a row that was only
     * partly filled must expect those defaults.
     */
    private int pid;
    private String pname;
    private String pbottom;
    private String imgurl;
    private String groupid;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPbottom() {
        return pbottom;
    }

    public void setPbottom(String pbottom) {
        this.pbottom = pbottom;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
