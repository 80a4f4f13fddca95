package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for JPush's InstrumentedActivity: a plain Activity (the push SDK's usage statistics are
 * not part of this stand-in).
 */
public class InstrumentedActivity extends Activity {
}
