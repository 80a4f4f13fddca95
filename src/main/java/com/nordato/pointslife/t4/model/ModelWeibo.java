/*
 * Turns one feed JSON object into a post that lists, detail screens and the upload service read
 * through getters and setters. The two-argument constructor first checks feed_id and is_del and
 * refuses the object by throwing JSONException. It then reads each author field from the top
 * level, with user_info as fallback, fills the counters, and builds every nested list, starting
 * each empty and skipping entries that are not objects. The service is parsed before title_pic
 * because the service's picture is the fallback. Setters change only local state, and nothing is
 * written back to JSON.
 */
package com.nordato.pointslife.t4.model;

import com.google.gson.Gson;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.entity.ServiceImageEntity;
import com.nordato.pointslife.entity.WeiboServiceExtEntity;
import com.nordato.pointslife.modle.Comment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A post (weibo) or service of the feed, as WeiboExt/weibo_detail and the feed lists return it:
 * feed_id, the author (uid, uname, avatar_middle, or a user_info object), content, type, place,
 * like/favourite/repost state and counts, images (attach_info) with their remarks, comments,
 * the users who liked it (digg_users) and, for a service, the service part (service).
 */
public class ModelWeibo extends SociaxItem {
    private static final long serialVersionUID = 1L;

    /**
     * Where a post is published from; its ordinal is sent as "from".
     */
    public enum From {
        /**
         * Order matters: the ordinal is the value sent, so WEB is 0, PHONE 1, ANDROID 2 and IPHONE
         * 3, and inserting a constant shifts the numbers the server receives.
         */
        WEB, PHONE, ANDROID, IPHONE
    }

    /**
     * Never 0 for a post built from JSON, because the constructor refuses a missing or zero
     * feed_id.
     */
    private int weiboId;
    private int uid;
    private String username;
    private String userface;
    private String content;
    private String type;
    private long timeLine;
    private String address;
    private String latitude;
    private String longitude;
    private int isDigg;
    private int diggNum;
    private int commentCount;
    private boolean favorited;
    private int isRepost;
    private boolean hasTranspond;
    /**
     * Raw is_del value, kept as read so that a caller that accepted deleted posts can test it.
     */
    private int weiboIsDelete;
    private int module_type;
    private int following;
    /**
     * Only set through setVideoPath; the JSON constructor never fills it.
     */
    private String videoPath;
    private ListData<ModelImageAttach> attachImage;
    private ArrayList<ServiceImageEntity> remarks;
    private ListData<Comment> comments;
    private ListData<ModelUser> diggUsers;
    private WeiboServiceExtEntity service;
    private HomeFragmentServiceBean.AttachInfoBean title_pic;

    /**
     * Leaves every list, the service and title_pic null, which is why hasImage checks for null.
     */
    public ModelWeibo() {
    }

    /**
     * Builds a post that is shown in a list; a post deleted on the server is refused.
     */
    public ModelWeibo(JSONObject data) throws JSONException {
        // Same as passing false, so an object with is_del above 0 throws.
        this(data, false);
    }

    /**
     * Builds a post.
     *
     * @param isShowDel whether a post deleted on the server is accepted (its
     *                  {@link #isWeiboIsDelete()} then tells); otherwise it is refused
     * @throws JSONException when the object is no post, or a deleted one that is refused
     */
    public ModelWeibo(JSONObject data, boolean isShowDel) throws JSONException {
        weiboId = data.optInt("feed_id");
        // optInt gives 0 for a missing or non-numeric feed_id, so both cases are refused here.
        if (weiboId == 0) {
            throw new JSONException("no feed_id");
        }
        weiboIsDelete = data.optInt("is_del");
        // Example: is_del 1 throws when isShowDel is false; with true the post is built and
        // isWeiboIsDelete returns 1.
        if (weiboIsDelete > 0 && !isShowDel) {
            throw new JSONException("分享已删除");
        }
        JSONObject user = data.optJSONObject("user_info");
        // The top-level uid wins; when it is absent the uid inside user_info is used, and 0 when
        // neither exists.
        uid = data.optInt("uid", user == null ? 0 : user.optInt("uid"));
        username = ModelUser.optText(data, "uname");
        if (username == null && user != null) {
            username = ModelUser.optText(user, "uname");
        }
        userface = ModelUser.optText(data, "avatar_middle");
        if (userface == null && user != null) {
            JSONObject avatar = user.optJSONObject("avatar");
            // When user_info holds an avatar object, only that object is read, so a missing
            // avatar_middle there leaves userface null even if user_info has one directly.
            userface = avatar != null ? ModelUser.optText(avatar, "avatar_middle")
                    : ModelUser.optText(user, "avatar_middle");
        }
        JSONObject followState = data.optJSONObject("follow_state");
        // follow_state follows the same rule, top level first and then user_info; with neither,
        // following is 0.
        if (followState == null && user != null) {
            followState = user.optJSONObject("follow_state");
        }
        following = followState == null ? 0 : followState.optInt("following");
        content = ModelUser.optText(data, "content");
        type = ModelUser.optText(data, "type");
        timeLine = data.optLong("publish_time");
        address = ModelUser.optText(data, "address");
        latitude = ModelUser.optText(data, "latitude");
        longitude = ModelUser.optText(data, "longitude");
        isDigg = data.optInt("is_digg");
        diggNum = data.optInt("digg_count");
        commentCount = data.optInt("comment_count");
        // Only an exact 1 counts; 0, 2 or a missing key give false.
        favorited = data.optInt("is_favorite") == 1;
        isRepost = data.optInt("is_repost");
        // Only whether transpond_data is an object is kept; isNullForTranspond combines this with
        // isRepost.
        hasTranspond = data.optJSONObject("transpond_data") != null;
        // The JSON key read here is mode_type, not module_type.
        module_type = data.optInt("mode_type");

        // Each list is created even when its key is absent, so for a JSON-built post the getters
        // return an empty list rather than null.
        attachImage = new ListData<ModelImageAttach>();
        JSONArray attach = data.optJSONArray("attach_info");
        if (attach != null) {
            for (int i = 0; i < attach.length(); i++) {
                JSONObject item = attach.optJSONObject(i);
                if (item != null) {
                    attachImage.add(new ModelImageAttach(item));
                }
            }
        }
        // One Gson instance serves the remarks, the service and the title picture.
        Gson gson = new Gson();
        remarks = new ArrayList<ServiceImageEntity>();
        JSONArray remarkArray = data.optJSONArray("remarks");
        if (remarkArray != null) {
            for (int i = 0; i < remarkArray.length(); i++) {
                JSONObject item = remarkArray.optJSONObject(i);
                if (item != null) {
                    remarks.add(gson.fromJson(item.toString(), ServiceImageEntity.class));
                }
            }
        }
        comments = new ListData<Comment>();
        JSONArray commentArray = data.optJSONArray("comments");
        if (commentArray != null) {
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject item = commentArray.optJSONObject(i);
                if (item != null) {
                    comments.add(new Comment(item));
                }
            }
        }
        diggUsers = new ListData<ModelUser>();
        JSONArray diggArray = data.optJSONArray("digg_users");
        if (diggArray != null) {
            for (int i = 0; i < diggArray.length(); i++) {
                JSONObject item = diggArray.optJSONObject(i);
                if (item != null) {
                    // Each liker is a full ModelUser built from its own object, so it keeps that
                    // object as its JSON.
                    diggUsers.add(new ModelUser(item));
                }
            }
        }
        JSONObject serviceObject = data.optJSONObject("service");
        if (serviceObject != null) {
            // The service stays null when the key is absent or not an object.
            service = gson.fromJson(serviceObject.toString(), WeiboServiceExtEntity.class);
        }
        JSONObject titlePic = data.optJSONObject("title_pic");
        // The post's own title_pic is preferred; otherwise the service's picture is taken, which
        // needs service parsed above. Example: no title_pic and no service leaves it null.
        if (titlePic != null) {
            title_pic = gson.fromJson(titlePic.toString(), HomeFragmentServiceBean.AttachInfoBean.class);
        } else if (service != null) {
            title_pic = service.getTitle_pic();
        }
    }

    public int getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(int weiboId) {
        this.weiboId = weiboId;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserface() {
        return userface;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Publish time in seconds; 0 for "now".
     */
    public long getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(long timeLine) {
        this.timeLine = timeLine;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getIsDigg() {
        return isDigg;
    }

    public void setIsDigg(int isDigg) {
        this.isDigg = isDigg;
    }

    /**
     * Exactly 1 means liked; any other value of isDigg reads as not liked.
     */
    public boolean isDigg() {
        return isDigg == 1;
    }

    public int getDiggNum() {
        return diggNum;
    }

    /**
     * Changing the count does not touch diggUsers; the count and the list are kept apart.
     */
    public void setDiggNum(int diggNum) {
        this.diggNum = diggNum;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public int getIsRepost() {
        return isRepost;
    }

    /**
     * A repost whose source post did not come with it (deleted or hidden).
     */
    public boolean isNullForTranspond() {
        // Example: is_repost 1 without transpond_data gives true, while is_repost 0 gives false
        // whatever transpond_data holds.
        return isRepost > 0 && !hasTranspond;
    }

    /**
     * Greater than 0 when the post is deleted on the server.
     */
    public int isWeiboIsDelete() {
        return weiboIsDelete;
    }

    /**
     * The service's travel mode (mode_type).
     */
    public int getModule_type() {
        return module_type;
    }

    /**
     * 1 when the current user follows the author.
     */
    public int getFollowing() {
        return following;
    }

    /**
     * The local video of a post being published.
     */
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean hasImage() {
        // False for the default constructor, where attachImage is null, and for a post with no
        // attach_info entries.
        return attachImage != null && attachImage.size() > 0;
    }

    /**
     * A post of attached files (type "postfile").
     */
    public boolean hasFile() {
        // Depends only on type, not on the attachment list.
        return "postfile".equals(type);
    }

    public ListData<ModelImageAttach> getAttachImage() {
        return attachImage;
    }

    public void setAttachImage(ListData<ModelImageAttach> attachImage) {
        this.attachImage = attachImage;
    }

    public ArrayList<ServiceImageEntity> getRemarks() {
        return remarks;
    }

    public void setRemarks(ArrayList<ServiceImageEntity> remarks) {
        this.remarks = remarks;
    }

    public ListData<Comment> getComments() {
        return comments;
    }

    /**
     * The users who liked the post.
     */
    public ListData<ModelUser> getDiggUsers() {
        return diggUsers;
    }

    /**
     * The users who liked the post (as {@link #getDiggUsers()}).
     */
    public ListData<ModelUser> getDiggInfo() {
        // Returns the same list object, so changes made through either getter are seen by both.
        return diggUsers;
    }

    public WeiboServiceExtEntity getService() {
        return service;
    }

    public void setService(WeiboServiceExtEntity service) {
        this.service = service;
    }

    public HomeFragmentServiceBean.AttachInfoBean getTitle_pic() {
        return title_pic;
    }

    public void setTitle_pic(HomeFragmentServiceBean.AttachInfoBean title_pic) {
        this.title_pic = title_pic;
    }
}
