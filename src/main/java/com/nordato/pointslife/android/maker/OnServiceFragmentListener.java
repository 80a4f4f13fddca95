package com.nordato.pointslife.android.maker;

import com.nordato.pointslife.android.server.domain.UploadImageBean;
import com.nordato.pointslife.t4.model.ModelMyTag;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks from the steps of the create-service wizard to their host (CreateServiceActivity).
 * Each step reports whether it is complete and the values it holds.
 */
public interface OnServiceFragmentListener {

    /** 服务图片 */
    void uploadFragmentListener(boolean finished, CopyOnWriteArrayList<UploadImageBean> uploadImageBeanList);

    /** 服务封面图片 */
    void uploadHeadFragmentListener(boolean finished, UploadImageBean uploadImageBean);

    /** 服务标题 */
    void titleFragmentListener(boolean finished, String title, String detail, String detailReason, String detailReturnConditions);

    /** 服务详情 */
    void detailFragmentListener(boolean finished, String detail, String detailReason, String detailReturnConditions);

    /** 服务标签 */
    void typeFragmentListener(boolean finished, String tags, ArrayList<ModelMyTag> list_tag);

    /** 服务地址 */
    void addressFragmentListener(boolean finished, int address_type, double latitude, double longitude, String address,
                                 String inputAddress, String area_id);
}
