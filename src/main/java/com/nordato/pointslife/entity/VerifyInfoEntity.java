/*
 * Holds one maker verification record, used both to read the current state and as a local draft of
 * the form being filled in. Most fields have setters so the form can write into them. Verified,
 * user_verified_category_name and reject_reason have only getters, so they keep what was loaded.
 * The record is Serializable, so it can travel as one object, provided the tag type is
 * serializable too.
 */
package com.nordato.pointslife.entity;

import com.nordato.pointslife.t4.model.ModelMyTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The current user's maker verification record (AccountExt/getVerifyInfo, the bare object):
 * state (verified -1 rejected, 0 pending, 1 passed), group (5 person, 6 organisation), the
 * categories, personal and contact details, recommender, tags and uploaded papers. Gson bean;
 * the names are the reply's keys. Also kept as a local draft of the verification form.
 */
public class VerifyInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A new draft also reads 0, the same as pending, because an int defaults to 0.
     */
    private int verified;
    /**
     * Stays 0 until set, which matches neither group 5 nor group 6.
     */
    private int usergroup_id;
    /**
     * The category id and name are kept apart. Setting the id does not change the name, and the
     * name has no setter.
     */
    private String user_verified_category_id;
    private String user_verified_category_name;
    private String realname;
    private String idcard;
    private String phone;
    private String email;
    private String address;
    /**
     * Area id and area name are set independently, so keep them in step whenever an area is
     * picked.
     */
    private String area_id;
    private String area_name;
    private String weixin;
    private String company;
    private String info;
    private String reason;
    /**
     * The form can write reason, but reject_reason has only a getter, so a rejection text stays
     * exactly as loaded.
     */
    private String reject_reason;
    private String recommend_name;
    private String recommend_phone;
    /**
     * Held by reference: getTags returns this same list, so changing it changes the record.
     */
    private ArrayList<ModelMyTag> tags;
    private List<AttachmentEntity> attachment;

    public int getVerified() {
        return verified;
    }

    public int getUsergroup_id() {
        return usergroup_id;
    }

    public void setUsergroup_id(int usergroup_id) {
        this.usergroup_id = usergroup_id;
    }

    public String getUser_verified_category_id() {
        return user_verified_category_id;
    }

    public void setUser_verified_category_id(String user_verified_category_id) {
        this.user_verified_category_id = user_verified_category_id;
    }

    public String getUser_verified_category_name() {
        return user_verified_category_name;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getRecommend_name() {
        return recommend_name;
    }

    public void setRecommend_name(String recommend_name) {
        this.recommend_name = recommend_name;
    }

    public String getRecommend_phone() {
        return recommend_phone;
    }

    public void setRecommend_phone(String recommend_phone) {
        this.recommend_phone = recommend_phone;
    }

    public ArrayList<ModelMyTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<ModelMyTag> tags) {
        this.tags = tags;
    }

    public List<AttachmentEntity> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<AttachmentEntity> attachment) {
        this.attachment = attachment;
    }

    /**
     * An uploaded paper of the record (id, url), or a picked image not yet uploaded (url only).
     */
    public class AttachmentEntity implements Serializable {
        /**
         * An inner, non-static class, so each instance holds a reference to its enclosing record,
         * and that record is serialized along with it.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Null for a picked image not yet uploaded. Id has no setter, so only url can be filled
         * from code.
         */
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        /**
         * The only way code fills an attachment, which is why a draft entry carries just a url.
         */
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
