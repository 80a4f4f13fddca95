/*
 * Serializable holder of one order row from the order-list reply, with fields named after the
 * reply's keys. Setters let callers change selected fields of the in-memory copy; nothing in this
 * class sends a change anywhere.
 */
package com.nordato.pointslife.entity;

import java.io.Serializable;

/**
 * An order of the user's order lists (OrderExt/my_list): ids, buyer and seller, the service or demand it is for (type 0 service, 2 demand),
 * amounts (cents), times (seconds), state and whether it has been rated or appealed. Gson bean; names are the reply's keys.
 */
public class MyOrderEntity implements Serializable {
    /**
     * Fixed so a serialized order stays readable after fields are added or removed.
     */
    private static final long serialVersionUID = 1L;
    private String order_id;
    private String seller_uid;
    private String buyer_uid;
    private String uname;
    private String avatar_small;
    private String title;
    /**
     * Count, total and the times arrive as strings and must be parsed before any arithmetic.
     */
    private String count;
    private String ctime;
    private String total;
    private String start_time;
    private String end_time;
    private String status;
    private String status_name;
    /**
     * A string, unlike the int flags below, so it has to be compared as text.
     */
    private String is_appeal;
    /**
     * The int fields default to 0 when their key is absent, and 0 also means a service order, so a
     * missing type reads as a service.
     */
    private int type;
    private int feed_id;
    private int demand_id;
    private int comment_id;
    /**
     * A value of 0, which is also what an absent key gives, reads as not yet rated.
     */
    private int is_comment;
    private int mode_type;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSeller_uid() {
        return seller_uid;
    }

    public void setSeller_uid(String seller_uid) {
        this.seller_uid = seller_uid;
    }

    public String getBuyer_uid() {
        return buyer_uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getCtime() {
        return ctime;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getIs_appeal() {
        return is_appeal;
    }

    public void setIs_appeal(String is_appeal) {
        this.is_appeal = is_appeal;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public void setDemand_id(int demand_id) {
        this.demand_id = demand_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public int getMode_type() {
        return mode_type;
    }
}
