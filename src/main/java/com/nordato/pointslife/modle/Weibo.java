package com.nordato.pointslife.modle;

import com.nordato.pointslife.t4.model.ModelWeibo;

/**
 * A post as the older screens name it. It is a {@link ModelWeibo}, so a screen that receives
 * one under the "weibo" extra can read it as such.
 */
public class Weibo extends ModelWeibo {
    private static final long serialVersionUID = 1L;
}
