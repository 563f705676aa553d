/*
 * A leaf address entry with an id and a parent id and no children; City holds a list of these as
 * its child field.
 */
package com.example.ahuang.fashion.bean;

public class County {

    private String addRess;
    private int id;
    private int pid;

    public String getAddRess() {
        return addRess;
    }

    public void setAddRess(String addRess) {
        this.addRess = addRess;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * pid has a setter but no getter, the same as in City.
     */
    public void setPid(int pid) {
        this.pid = pid;
    }
}
