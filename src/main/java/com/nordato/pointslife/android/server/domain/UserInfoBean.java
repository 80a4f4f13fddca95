package com.nordato.pointslife.android.server.domain;

/**
 * A user who liked a service (Weibo/weibo_diggs, a bare array): the like's id, the user and whether the current user follows them. Gson bean.
 */
public class UserInfoBean {
    private String id;
    private String uid;
    private String uname;
    private String avatar;
    private String intro;
    private FollowStatus follow_status;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }

    public FollowStatus getFollow_status() {
        return follow_status;
    }

    /**
     * Whether the current user follows this user (1) or not (0).
     */
    public static class FollowStatus {
        private int following;

        public int getFollowing() {
            return following;
        }

        public void setFollowing(int following) {
            this.following = following;
        }
    }
}
