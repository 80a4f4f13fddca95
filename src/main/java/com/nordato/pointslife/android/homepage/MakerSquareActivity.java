/*
 * Shows a swipeable set of pages supplied by MarkSquareMenuAdapter under a fixed MenuViewPager tab
 * strip, with a back button that closes the screen.
 */
package com.nordato.pointslife.android.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.adapters.MarkSquareMenuAdapter;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.viewpagerindicator.MenuViewPager;

public class MakerSquareActivity extends QuaretoAbscractActivity{
    private MarkSquareMenuAdapter menuAdapter;
    private MenuViewPager menuView;
    private ViewPager viewpaper;

    private ImageView img_back;

    public static void callActivity(Context mContext) {
        Intent intent = new Intent(mContext, MakerSquareActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run first, because both initListener and initData use the views it finds.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        img_back = (ImageView)findViewById(R.id.img_back);
        menuView = (MenuViewPager)findViewById(R.id.activity_mark_square_menuView);
        viewpaper = (ViewPager)findViewById(R.id.activity_mark_square_viewpaper);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mark_square;
    }


    private void initData() {
        MenuPaper();
    }

    public void MenuPaper() {
        menuAdapter = new MarkSquareMenuAdapter(getSupportFragmentManager(),MakerSquareActivity.this);
        viewpaper.setAdapter(menuAdapter);
        menuView.setMode(MenuViewPager.MODE_FIXED);
        // Keeps up to two pages on each side of the current one alive, so nearby pages are not
        // rebuilt while swiping.
        viewpaper.setOffscreenPageLimit(2);//预加载
        viewpaper.setCurrentItem(0);
        // Bound after the adapter is set, starting at index 0 to match the pager's current item.
        menuView.setViewPager(viewpaper, 0);
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
