package com.nordato.pointslife.android.personal.homepage.domain;

import java.util.ArrayList;

/**
 * Reply {data} of UserExt/userStoryShow: the captioned photos of a user's story.
 */
public class StoryBean {
    private ArrayList<StoryDataBean> data;

    public ArrayList<StoryDataBean> getData() {
        return data;
    }
}
