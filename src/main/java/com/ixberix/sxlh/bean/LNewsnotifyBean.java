/*
 * Read-only notice filled by BaseBean.setJsonObject, with each field name matching its JSON key.
 */
package com.ixberix.sxlh.bean;

import com.ixberix.sxlh.base.BaseBean;

/**
 * 通知
 */
public class LNewsnotifyBean extends BaseBean {
	/**
	 * id is read with getInt and the others with getString; fields whose key is missing stay null.
	 */
	private Integer id;
	private String title;
	private String summary;
	private String content;
	private String notifytime;
	private String newsfrom;
	private String editor;
	private String author;
	private String newspicurl;
	private String newsvideourl;

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getContent() {
		return content;
	}

	public String getNotifytime() {
		return notifytime;
	}

	public String getNewsfrom() {
		return newsfrom;
	}

	public String getEditor() {
		return editor;
	}

	public String getAuthor() {
		return author;
	}

	public String getNewspicurl() {
		return newspicurl;
	}

	public String getNewsvideourl() {
		return newsvideourl;
	}
}
