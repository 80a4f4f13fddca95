/*
 * Wraps a list of categories, each an id and a display name kept as strings. Only getters exist,
 * and the list stays null if never filled.
 */
package com.nordato.pointslife.entity;

import java.util.List;

/**
 * Reply {data} of a recommendation's categories.
 */
public class RecommendCategoryEntity {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * A category.
     */
    public static class Data {
        private String category_id;
        private String name;

        public String getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }
    }
}
