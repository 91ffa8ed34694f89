/*
 * Holds one past building search as its text.
 */
package com.jalvidor.decorationapp.data;

/**
 * One stored building search text.
 */
public class SearchHistory {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
