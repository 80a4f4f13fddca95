package com.nordato.pointslife.t4.model;

import java.util.ArrayList;

/**
 * A list of items as the old APIs return it.
 */
public class ListData<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    /**
     * The kind of list; its name is the list_type under which DbHelperManager caches the list.
     */
    public enum DataType {
        ALL_WEIBO, SERVICE_WEIBO
    }
}
