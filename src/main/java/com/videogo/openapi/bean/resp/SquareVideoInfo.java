/*
 * Carries one video-square entry as the server sends it, with plain getters and setters and no
 * parsing. Position and the favourite count stay text, so a caller that needs numbers must parse
 * them and handle empty or malformed values itself. The like, comment and viewed counts are
 * already int and read 0 until set.
 */
package com.videogo.openapi.bean.resp;

/**
 * A video of the square as the server sends it; coordinates and favourites come as text.
 */
public class SquareVideoInfo {
    private String squareId;
    private String title;
    private String playUrl;
    private String coverUrl;
    private String address;
    /**
     * Text as received, like the longitude; nothing here checks it is a number or in range.
     */
    private String latitude;
    private String longitude;
    /**
     * One of three int counters; it reads 0 when never set.
     */
    private int likeCount;
    /**
     * Text, unlike likeCount, commentCount and viewedCount, so it must be parsed before it is
     * compared with or added to them.
     */
    private String favoriteCount;
    private int commentCount;
    private int viewedCount;
    /**
     * Text, and independent of favoriteCount; nothing here keeps the two in step.
     */
    private String favoriteId;

    public String getSquareId() {
        return squareId;
    }

    public void setSquareId(String squareId) {
        this.squareId = squareId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getViewedCount() {
        return viewedCount;
    }

    public void setViewedCount(int viewedCount) {
        this.viewedCount = viewedCount;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }
}
