/*
 * Mutable holder of one province: addRess string, a list of City children, id and pid, all written
 * through setters. setChild stores the list reference as given, so later changes to that list show
 * through getChild().
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class Province {

    private String addRess;
    private List<City> child;
    private int id;
    private int pid;

    public String getAddRess() {
        return addRess;
    }

    public void setAddRess(String addRess) {
        this.addRess = addRess;
    }

    public List<City> getChild() {
        return child;
    }

    public void setChild(List<City> child) {
        this.child = child;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
