/*
 * Holds two public static strings, MOD_EXT_NAME and USER_STORY_SHOW, read through the class name.
 */
package com.nordato.pointslife.android.api;

public class PersonalHomePageApi {
    public static String MOD_EXT_NAME = "UserExt";
    public static String USER_STORY_SHOW = "userStoryShow";
}
