package com.quareto.tschat.unit;

/**
 * The chat module's name for the app's screen change animations; the same as
 * {@link com.nordato.pointslife.unit.Anim}.
 */
public class Anim extends com.nordato.pointslife.unit.Anim {
}
