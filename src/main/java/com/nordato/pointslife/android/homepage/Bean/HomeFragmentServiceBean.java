/*
 * Models one service post as parsed from several list replies, nested as feed, service and seller.
 * The outer class holds the post text, place, distance and like and favorite state. AttachInfoBean
 * describes one image and serves both the attached images and the title picture; ServiceBean holds
 * price, unit, rating count and labels; UserInfoBean holds the seller with avatar, level, follow
 * state and tag icons. Every class is Serializable, so the whole tree serializes together, and the
 * few setters change like, follow and image state in place.
 */
package com.nordato.pointslife.android.homepage.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service in the service lists (WeiboExt service_timeline_filter, home_recommend_service_list, search): the feed,
 * its images, its service details and its seller. Gson bean; names are the reply's keys.
 */
public class HomeFragmentServiceBean implements Serializable {
    /**
     * Each nested class declares its own serialVersionUID, since Java serialization checks the
     * version of each class separately.
     */
    private static final long serialVersionUID = 1L;
    private String feed_id;
    private String content;
    private String address;
    private String latitude;
    private String longitude;
    /**
     * Distance is numeric while latitude and longitude stay strings as received.
     */
    private double distance;
    /**
     * Like state is an int while digg_count beside it is a string; setIs_digg and setDigg_count
     * let both be changed in place together.
     */
    private int is_digg;
    private String digg_count;
    /**
     * Favorite flag and count are strings and have no setters, unlike the like fields.
     */
    private String is_favorite;
    private String favorite_count;
    private List<AttachInfoBean> attach_info;
    private ServiceBean service;
    private UserInfoBean user_info;

    /**
     * A row is shown only when it names a feed and carries its seller.
     */
    public boolean checkDataValid() {
        // Only feed_id is checked for emptiness; service and attach_info are not checked and may
        // still be null on a row that passes.
        return feed_id != null && feed_id.length() > 0 && user_info != null;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    public int getIs_digg() {
        return is_digg;
    }

    public void setIs_digg(int is_digg) {
        this.is_digg = is_digg;
    }

    public String getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(String digg_count) {
        this.digg_count = digg_count;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public String getFavorite_count() {
        return favorite_count;
    }

    public List<AttachInfoBean> getAttach_info() {
        return attach_info;
    }

    public ServiceBean getService() {
        return service;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    /**
     * An image of the service.
     */
    public static class AttachInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String attach_id;
        private String attach_origin;
        private String attach_small;
        /**
         * The original size is kept as strings, not ints.
         */
        private String attach_origin_width;
        private String attach_origin_height;

        public String getAttach_id() {
            return attach_id;
        }

        public String getAttach_origin() {
            return attach_origin;
        }

        /**
         * The only setter on an image; it replaces the full-size URL in place.
         */
        public void setAttach_origin(String attach_origin) {
            this.attach_origin = attach_origin;
        }

        public String getAttach_small() {
            return attach_small;
        }

        public String getAttach_origin_width() {
            return attach_origin_width;
        }

        public String getAttach_origin_height() {
            return attach_origin_height;
        }
    }

    /**
     * The service part of the feed.
     */
    public static class ServiceBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Reuses AttachInfoBean, so the title picture has the same id, URL and size fields as the
         * attached images.
         */
        private AttachInfoBean title_pic;
        private String money;
        // 默认价格的单位：分享给聊天好友时随本对象转成 ModelWeibo，服务卡片显示“￥money/unit”
        private String unit;
        /**
         * Rating count is a string, like the other counts in this reply.
         */
        private String appraise_count;
        private String play_introduce;
        private List<LabelBean> label;

        public AttachInfoBean getTitle_pic() {
            return title_pic;
        }

        public String getMoney() {
            return money;
        }

        public String getAppraise_count() {
            return appraise_count;
        }

        public String getPlay_introduce() {
            return play_introduce;
        }

        public List<LabelBean> getLabel() {
            return label;
        }

        /**
         * A label of the service.
         */
        public static class LabelBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }

    /**
     * The seller.
     */
    public static class UserInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String uid;
        private String uname;
        /**
         * sex is an int here while uid is a string, unlike DemandBean, whose uid is an int.
         */
        private int sex;
        /**
         * The avatar is an object of sizes, of which only the middle size is mapped.
         */
        private AvatarBean avatar;
        private UserLevelBean user_level;
        /**
         * Follow state sits in its own object, whose setter lets it change in place.
         */
        private FollowStateBean follow_state;
        /**
         * Stays null when the reply has no tags key.
         */
        private ArrayList<TagBean> tags;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public int getSex() {
            return sex;
        }

        public AvatarBean getAvatar() {
            return avatar;
        }

        public UserLevelBean getUser_level() {
            return user_level;
        }

        public FollowStateBean getFollow_state() {
            return follow_state;
        }

        public ArrayList<TagBean> getTags() {
            return tags;
        }

        /**
         * The seller's avatar in its sizes.
         */
        public static class AvatarBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private String avatar_middle;

            public String getAvatar_middle() {
                return avatar_middle;
            }
        }

        /**
         * The seller's level, shown as stars.
         */
        public static class UserLevelBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private int level_value;

            public int getLevel_value() {
                return level_value;
            }
        }

        /**
         * Whether the current user follows the seller (1) or not (0).
         */
        public static class FollowStateBean implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Only 1 and 0 are named by the class comment; any other int is stored as given.
             */
            private int following;

            public int getFollowing() {
                return following;
            }

            /**
             * Changes the state on this object itself, so every holder of the same instance sees
             * the new value.
             */
            public void setFollowing(int following) {
                this.following = following;
            }
        }

        /**
         * A tag icon of the seller.
         */
        public static class TagBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private String icon_url;

            public String getIcon_url() {
                return icon_url;
            }
        }
    }
}
