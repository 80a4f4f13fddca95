/*
 * Holds a left and a right maker entry, each with its own tag string, behind plain getters and
 * setters. MakerSquareAdapter posts an empty instance of it on the default EventBus after a follow
 * or unfollow request succeeds.
 */
package com.nordato.pointslife.android.homepage.Bean;

public class AdapterMakerSquareBean {
    private FragmentMakerBean.DataBean left;
    private FragmentMakerBean.DataBean right;
    private String leftag;
    private String righttag;

    public FragmentMakerBean.DataBean getLeft() {
        return left;
    }

    public void setLeft(FragmentMakerBean.DataBean left) {
        this.left = left;
    }

    public FragmentMakerBean.DataBean getRight() {
        return right;
    }

    public void setRight(FragmentMakerBean.DataBean right) {
        this.right = right;
    }

    public String getLeftag() {
        return leftag;
    }

    public void setLeftag(String leftag) {
        this.leftag = leftag;
    }

    public String getRighttag() {
        return righttag;
    }

    public void setRighttag(String righttag) {
        this.righttag = righttag;
    }
}
