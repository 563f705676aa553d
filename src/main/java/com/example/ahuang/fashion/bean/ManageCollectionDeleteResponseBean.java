/*
 * Holds only the integer state code for a delete response, which is 0 if it was never set.
 */
package com.example.ahuang.fashion.bean;

public class ManageCollectionDeleteResponseBean {

    private int state;

    public int getState() {
        return state;
    }
}
