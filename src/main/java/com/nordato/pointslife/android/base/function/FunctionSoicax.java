package com.nordato.pointslife.android.base.function;

import android.content.Context;
import android.os.Handler;

import com.nordato.pointslife.t4.android.Quareto;

/**
 * Base of a self-contained screen part (a "function", such as the ad banner FunctionAdvertise):
 * it keeps the Context and the Application, and lets the subclass create its handlers while it
 * is constructed.
 */
public abstract class FunctionSoicax {
    protected Context context;
    protected Quareto app;
    /**
     * Handler that runs on the thread that built the function and updates its views.
     */
    protected Handler handlerUI;

    public FunctionSoicax(Context context) {
        this.context = context;
        this.app = (Quareto) context.getApplicationContext();
        initUiHandler();
        initActivtyHandler();
    }

    /**
     * Creates handlerUI.
     */
    protected abstract void initUiHandler();

    /**
     * Creates a handler for work off the UI thread, if the function has any.
     */
    protected abstract void initActivtyHandler();
}
