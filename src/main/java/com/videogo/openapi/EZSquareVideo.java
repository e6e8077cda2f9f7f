/*
 * Holds one square video as the server describes it: an id, a title, play and cover URLs, a place
 * with coordinates and four counters, each a private field with a plain getter and setter. No
 * setter checks or converts its value, so the object keeps whatever it is given.
 */
package com.videogo.openapi;

/**
 * A public video of the square.
 */
public class EZSquareVideo {
    /**
     * Null until set, like every String field here.
     */
    private String squareId;
    private String squareTitle;
    /**
     * Kept as a plain string; it is not parsed or checked as a URL here.
     */
    private String squarePlayUrl;
    private String squareCoverUrl;
    private String squareAddress;
    /**
     * Coordinates are stored with no range check; an unset video reads 0.0 for both, which cannot
     * be told apart from a real point at 0,0.
     */
    private double squareLatitude;
    private double squareLongitude;
    /**
     * The four counters start at 0 and the setters accept any int, negatives included.
     */
    private int squareLikeCount;
    private int squareFavoriteCount;
    private int squareCommentCount;
    private int squareViewedCount;

    public String getSquareId() {
        return squareId;
    }

    public void setSquareId(String squareId) {
        this.squareId = squareId;
    }

    public String getSquareTitle() {
        return squareTitle;
    }

    public void setSquareTitle(String squareTitle) {
        this.squareTitle = squareTitle;
    }

    public String getSquarePlayUrl() {
        return squarePlayUrl;
    }

    public void setSquarePlayUrl(String squarePlayUrl) {
        this.squarePlayUrl = squarePlayUrl;
    }

    public String getSquareCoverUrl() {
        return squareCoverUrl;
    }

    public void setSquareCoverUrl(String squareCoverUrl) {
        this.squareCoverUrl = squareCoverUrl;
    }

    public String getSquareAddress() {
        return squareAddress;
    }

    public void setSquareAddress(String squareAddress) {
        this.squareAddress = squareAddress;
    }

    public double getSquareLatitude() {
        return squareLatitude;
    }

    public void setSquareLatitude(double squareLatitude) {
        this.squareLatitude = squareLatitude;
    }

    public double getSquareLongitude() {
        return squareLongitude;
    }

    public void setSquareLongitude(double squareLongitude) {
        this.squareLongitude = squareLongitude;
    }

    public int getSquareLikeCount() {
        return squareLikeCount;
    }

    public void setSquareLikeCount(int squareLikeCount) {
        this.squareLikeCount = squareLikeCount;
    }

    public int getSquareFavoriteCount() {
        return squareFavoriteCount;
    }

    public void setSquareFavoriteCount(int squareFavoriteCount) {
        this.squareFavoriteCount = squareFavoriteCount;
    }

    public int getSquareCommentCount() {
        return squareCommentCount;
    }

    public void setSquareCommentCount(int squareCommentCount) {
        this.squareCommentCount = squareCommentCount;
    }

    public int getSquareViewedCount() {
        return squareViewedCount;
    }

    public void setSquareViewedCount(int squareViewedCount) {
        this.squareViewedCount = squareViewedCount;
    }
}
