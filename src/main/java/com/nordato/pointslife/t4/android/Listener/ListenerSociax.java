package com.nordato.pointslife.t4.android.Listener;

/**
 * Outcome of a task started by a dialog or helper (follow, report confirm...): success, error or
 * cancel.
 */
public interface ListenerSociax {

    void onTaskSuccess();

    void onTaskError();

    void onTaskCancle();
}
