package com.nordato.pointslife.t4.model;

import java.io.Serializable;

/**
 * Base of every item that the old list screens and APIs hand around in a {@link ListData}.
 * Items are serializable so that screens can pass them in intents. Their natural order is the
 * order they were received in unless a subclass defines its own.
 */
public abstract class SociaxItem implements Serializable, Comparable<SociaxItem> {
    private static final long serialVersionUID = 1L;

    @Override
    public int compareTo(SociaxItem another) {
        return 0;
    }
}
