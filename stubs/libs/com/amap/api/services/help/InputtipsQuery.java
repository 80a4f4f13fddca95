// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: an input-tips
// question.
package com.amap.api.services.help;

/**
 * An input-tips question: the typed keyword and the city to look in ("" for anywhere).
 */
public class InputtipsQuery {

    private final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
