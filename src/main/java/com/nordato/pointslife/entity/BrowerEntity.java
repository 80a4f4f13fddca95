/*
 * Carries settings for opening a web page and has no logic beyond getters and setters. The URL
 * starts as null, the HTML-title flag starts as true and the share flag starts as false.
 */
package com.nordato.pointslife.entity;

import java.io.Serializable;

public class BrowerEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url = null;

	private boolean isHtmlTitle = true;

	private boolean isShare = false;

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isHtmlTitle() {
		return isHtmlTitle;
	}

	public void setHtmlTitle(boolean isHtmlTitle) {
		this.isHtmlTitle = isHtmlTitle;
	}

}
