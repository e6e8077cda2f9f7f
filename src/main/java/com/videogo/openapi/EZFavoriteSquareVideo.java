/*
 * Adds a favourite entry's id and time to a square video, each with a plain getter and setter that
 * check nothing.
 */
package com.videogo.openapi;

import java.util.Calendar;

/**
 * A square video the user keeps as a favourite.
 */
public class EZFavoriteSquareVideo extends EZSquareVideo {
    private String favoriteId;
    private Calendar favoriteTime;

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public Calendar getFavoriteTime() {
        return favoriteTime;
    }

    /**
     * Keeps the given Calendar object itself, so later changes to that object show through
     * getFavoriteTime.
     */
    public void setFavoriteTime(Calendar favoriteTime) {
        this.favoriteTime = favoriteTime;
    }
}
