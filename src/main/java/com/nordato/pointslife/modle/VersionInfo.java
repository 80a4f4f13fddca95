package com.nordato.pointslife.modle;

import org.json.JSONObject;

/**
 * The newest app version on the server: code, name, download link and release notes.
 */
public class VersionInfo {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String content;

    /**
     * Reads {version_code, version_name, download_url, content}.
     */
    public VersionInfo(JSONObject data) {
        versionCode = data.optInt("version_code");
        versionName = data.isNull("version_name") ? null : data.optString("version_name", null);
        downloadUrl = data.isNull("download_url") ? null : data.optString("download_url", null);
        content = data.isNull("content") ? null : data.optString("content", null);
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getContent() {
        return content;
    }
}
