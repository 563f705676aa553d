/*
 * Holds one tag's text, id, direction code, point and screen width; every field has a getter and
 * setter, so it is built up field by field rather than filled all at once.
 */
package com.example.ahuang.fashion.bean;

public class UploadTagBean {

    private int direction;
    private int id;
    /**
     * pointX, pointY and screenWidth are floats stored as given; nothing here scales the point by
     * the width or checks any range.
     */
    private float pointX;
    private float pointY;
    private float screenWidth;
    private String tagText;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }
}
