package com.nordato.pointslife.android.search.domain;

/**
 * A suggested search word (a hot key or a history entry).
 */
public class HotKeyBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
