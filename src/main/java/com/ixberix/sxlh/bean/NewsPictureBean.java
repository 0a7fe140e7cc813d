/*
 * Picture entry with a URL and a description that can be set or read, and a title that only
 * setJsonObject can fill.
 */
package com.ixberix.sxlh.bean;

import com.ixberix.sxlh.base.BaseBean;

/**
 * 新闻图片：地址、描述、标题
 */
public class NewsPictureBean extends BaseBean {
	private String url;
	private String description;
	private String title;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}
}
