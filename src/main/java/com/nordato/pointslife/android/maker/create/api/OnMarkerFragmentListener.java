/*
 * Callbacks through which a host receives each step's output: chosen tags with a link, identity
 * files with attachment types, contact details, and personal information; each of the four calls
 * begins with an isResult flag.
 */
package com.nordato.pointslife.android.maker.create.api;

import com.nordato.pointslife.entity.VerifyInfoEntity;
import com.nordato.pointslife.t4.model.ModelMyTag;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface OnMarkerFragmentListener {
    void typeFragmentListener(boolean isResult, String linkContent, ArrayList<ModelMyTag> result);
    void identityFragmentListener(boolean isResult, Map<String, InputStream> requestFileMap, List<VerifyInfoEntity.AttachmentEntity> documentType);
    void contactFragmentListener(boolean isResult, String phone, String email, String address, String cityCode, String cityName, String weixin);
    void infoFragmentListener(boolean isResult, String name, String id, String info, String reason, String company, String recommendName, String recommendPhone);
}
