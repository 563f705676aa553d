/*
 * Holds a thumbs-up response: a state code, a DataBean with a count and flag, and a String id.
 */
package com.example.ahuang.fashion.bean;

public class ThumbResultBean {

    private DataBean data;
    private String id;
    private int state;

    public DataBean getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    /**
     * id is the only settable field, so a caller can tag a loaded result with an id after the
     * fact.
     */
    public void setId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private int thumbCount;
        private boolean thumb;

        public int getThumbCount() {
            return thumbCount;
        }

        public boolean isThumb() {
            return thumb;
        }
    }
}
