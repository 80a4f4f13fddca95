package com.nordato.pointslife.android.user;

import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;

/**
 * "我的资料" of the old settings screen (AppSetActivity): the logged-in user's own profile. It is
 * the profile screen ActivityUserInfo_2, which shows the logged-in user when started without a
 * "uid" extra.
 */
public class QuaretoUserInfo extends ActivityUserInfo_2 {
}
