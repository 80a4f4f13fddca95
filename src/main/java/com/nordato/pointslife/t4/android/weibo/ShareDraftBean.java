/*
 * Holds a share draft in memory: the images with their upload state, the text, the chosen hotel
 * and the hotel scores, all set and read through plain accessors.
 */
package com.nordato.pointslife.t4.android.weibo;

import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.android.share.bean.HotelListBean;
import com.nordato.pointslife.util.StringUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class ShareDraftBean {
    /**
     * Same list type that ShareImageAdapter uses, so the adapter's list can be stored here
     * directly.
     */
    private CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList;
    private String shareContnet;
    private HotelListBean.HotelBean shareHotel;

    /**
     * Each score starts at -1 until its setter gives it a value.
     */
    private int breakfast_score = -1;
    private int executive_score = -1;
    private int suite_score = -1;
    private String total_score;

    public ShareDraftBean() {
    }
    /**
     * Stores the given list reference itself, not a copy, so later edits to that list show through
     * this bean.
     */
    public ShareDraftBean(CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList,
                          String shareContnet, HotelListBean.HotelBean shareHotel) {
        super();
        this.uploadImageBeanList = uploadImageBeanList;
        this.shareContnet = shareContnet;
        this.shareHotel = shareHotel;
    }

    public CopyOnWriteArrayList<UploadImageBean> getUploadImageBeanList() {
        return uploadImageBeanList;
    }

    public void setUploadImageBeanList(CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList) {
        this.uploadImageBeanList = uploadImageBeanList;
    }

    public String getShareContnet() {
        return shareContnet;
    }

    public void setShareContnet(String shareContnet) {
        this.shareContnet = shareContnet;
    }

    public HotelListBean.HotelBean getShareHotel() {
        return shareHotel;
    }

    public void setShareHotel(HotelListBean.HotelBean shareHotel) {
        this.shareHotel = shareHotel;
    }

    public int getBreakfast_score() {
        return breakfast_score;
    }

    public void setBreakfast_score(int breakfast_score) {
        this.breakfast_score = breakfast_score;
    }

    public int getExecutive_score() {
        return executive_score;
    }

    public void setExecutive_score(int executive_score) {
        this.executive_score = executive_score;
    }

    public int getSuite_score() {
        return suite_score;
    }

    public void setSuite_score(int suite_score) {
        this.suite_score = suite_score;
    }

    /**
     * Returns "0" in place of the stored text whenever StringUtil.isEmpty judges it empty, for
     * example an empty string.
     */
    public String getTotal_score() {
        return StringUtil.isEmpty(total_score) ? "0" : total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }
}
