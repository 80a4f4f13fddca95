package com.nordato.pointslife.android.search.domain;

/**
 * A row of the local search history: the word, who searched it, how often and when (seconds).
 */
public class SearchRecordBean {
    private String searchKey;
    private int uid;
    private int count;
    private int useTime;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
