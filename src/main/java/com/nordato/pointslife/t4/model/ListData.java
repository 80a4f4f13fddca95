package com.nordato.pointslife.t4.model;

import java.util.ArrayList;

/**
 * A list of items as the old APIs return it.
 */
public class ListData<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    /**
     * The kind of list, which also names the local cache table it is kept in.
     */
    public enum DataType {
        ALL_WEIBO, SERVICE_WEIBO
    }
}
