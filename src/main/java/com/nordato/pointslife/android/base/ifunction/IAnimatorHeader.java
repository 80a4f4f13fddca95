/*
 * Contract for a header that can be animated into and out of view and can report whether it is
 * showing.
 */
package com.nordato.pointslife.android.base.ifunction;

public interface  IAnimatorHeader {


    void animatorShow();
    void animatorHide();
    boolean isShowHeader();
}
