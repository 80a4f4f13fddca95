package com.nordato.pointslife.t4.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.LeftAndRightTitle;
import com.nordato.pointslife.listener.OnTouchListListener;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.unit.Anim;

import java.util.List;

/**
 * Base of the app's screens. onCreate puts the title bar from setCustomTitle() above the layout
 * from setLayoutId(); onCreateNoTitle shows the layout alone. Both keep the screen in
 * Quareto's list of open activities. Both forms also hold a LoadingView with id 3306.
 */
public abstract class QuaretoAbscractActivity extends FragmentActivity {
    private static final String TAG = QuaretoAbscractActivity.class.getSimpleName();
    /**
     * The view id of the LoadingView that the titled layout holds.
     */
    public static final int LOADING_VIEW_ID = 3306;
    protected String ActivityTag = TAG;
    /**
     * For screens that pick e-mail addresses: whether they keep a list, and the list.
     */
    protected boolean isHasEmailList;
    protected List<String> emailList;
    /**
     * The spinner of the titled layout (id 3306); screens may point it at their own.
     */
    protected LoadingView loadingView;
    /**
     * A transaction begun when the screen is created, for screens that add their fragment in
     * onCreate.
     */
    protected FragmentTransaction fragmentTransaction;
    private CustomTitle customTitle;
    private LinearLayout root;
    private Bundle intentBundle;

    protected abstract int setLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Quareto.getAllActivity().add(this);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        setStatusBar();
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        initTitle();
        FrameLayout body = new FrameLayout(this);
        LayoutInflater.from(this).inflate(setLayoutId(), body, true);
        loadingView = new LoadingView(this);
        loadingView.setId(LOADING_VIEW_ID);
        loadingView.setVisibility(View.GONE);
        body.addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * Builds the title bar again from the screen's hooks, for screens whose title depends on
     * data they read after super.onCreate.
     */
    protected void initTitle() {
        if (root == null) {
            return;
        }
        if (customTitle != null) {
            root.removeView(customTitle.getLayout());
        }
        customTitle = setCustomTitle();
        if (customTitle != null) {
            root.addView(customTitle.getLayout(), 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Sets up the screen without a title bar; subclasses call it instead of super.onCreate.
     */
    protected void onCreateNoTitle(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Quareto.getAllActivity().add(this);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        setStatusBar();
        setContentView(setLayoutId());
        // The spinner (id 3306) lies over the layout here too, for screens that look it up by id.
        if (findViewById(LOADING_VIEW_ID) == null) {
            loadingView = new LoadingView(this);
            loadingView.setId(LOADING_VIEW_ID);
            loadingView.setVisibility(View.GONE);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDestroy() {
        Quareto.getAllActivity().remove(this);
        super.onDestroy();
    }

    /**
     * Hook for screens that tint the status bar.
     */
    protected void setStatusBar() {
    }

    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this);
    }

    public CustomTitle getCustomTitle() {
        return customTitle;
    }

    public String getTitleCenter() {
        return "";
    }

    public int getLeftRes() {
        return R.drawable.img_back;
    }

    public int getRightRes() {
        return 0;
    }

    public View.OnClickListener getLeftListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(QuaretoAbscractActivity.this);
            }
        };
    }

    public View.OnClickListener getRightListener() {
        return null;
    }

    public OnTouchListListener getListView() {
        return null;
    }

    public PullToRefreshListView getPullRefreshView() {
        return null;
    }

    public View getOtherView() {
        return null;
    }

    public void refreshHeader() {
    }

    public void refreshFooter() {
    }

    /**
     * The extras the screen was started with (an empty bundle when there are none); the same
     * bundle on every call, so values put into it are handed on.
     */
    public Bundle getIntentBundle() {
        if (intentBundle == null) {
            intentBundle = getIntent().getExtras();
            if (intentBundle == null) {
                intentBundle = new Bundle();
            }
        }
        return intentBundle;
    }

    /**
     * Opens the main screen and closes this one.
     */
    public void jump2Main(Activity activity) {
        ActivityHome.startActivity(activity);
        activity.finish();
        Anim.in(activity);
    }

    /**
     * Forgets the logged-in user and its token.
     */
    public void logout() {
        Quareto.getContext().getUserSql().clearLoginUser();
        Quareto.setMy(null);
    }
}
