/*
 * Holds the module and action names that PersonMakerReq passes to OkHttpHelper.get.
 */
package com.nordato.pointslife.android.maker.create.api;

public class MakerApi {
    /**
     * 用户扩展
     */
    public static final String MOD_EXT_NAME = "UserExt";
    public interface MakerType {
        String MAKER_TYPE_ACT = "verifiedUserServiceTag";
    }
}
