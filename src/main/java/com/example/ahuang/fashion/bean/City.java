/*
 * Stores one address entry with an id, a parent id and a list of County children, so a City is one
 * level of a nested address tree whose leaves are County objects.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class City {

    private String addRess;
    private List<County> child;
    private int id;
    private int pid;

    public String getAddRess() {
        return addRess;
    }

    public void setAddRess(String addRess) {
        this.addRess = addRess;
    }

    public List<County> getChild() {
        return child;
    }

    public void setChild(List<County> child) {
        this.child = child;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * pid can be written but has no getter, so no code outside this class can read it back.
     */
    public void setPid(int pid) {
        this.pid = pid;
    }
}
