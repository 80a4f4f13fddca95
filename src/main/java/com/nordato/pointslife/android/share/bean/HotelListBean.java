package com.nordato.pointslife.android.share.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply {status, msg, data} of HotelExt/recommendHotelList: data[0] the hotels stayed at recently, data[1] the ones nearby.
 */
public class HotelListBean {
    private int status;
    private String msg;
    private ArrayList<HotelItem> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<HotelItem> getData() {
        return data;
    }

    /**
     * A group of hotels.
     */
    public static class HotelItem {
        private ArrayList<HotelBean> list;

        public ArrayList<HotelBean> getList() {
            return list;
        }
    }

    /**
     * A hotel: id, name, logo, address and distance (km).
     */
    public static class HotelBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String name;
        private String img_logo_url;
        private String address;
        private String distance;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg_logo_url() {
            return img_logo_url;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }
    }
}
