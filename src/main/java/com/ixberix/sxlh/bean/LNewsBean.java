/*
 * Holds one news article filled from the server's JSON by BaseBean.setJsonObject; the setters let
 * code change individual text fields afterwards.
 */
package com.ixberix.sxlh.bean;

import com.ixberix.sxlh.base.BaseBean;

/**
 * 新闻
 */
public class LNewsBean extends BaseBean {
	/**
	 * Field names are the JSON keys used by setJsonObject, so renaming a field stops it being
	 * filled. id is an Integer and is read with getInt; every other field is read with getString.
	 */
	private Integer id;
	private String newstitle;
	private String summary;
	private String content;
	private String createtime;
	private String newsfrom;
	private String editor;
	private String author;
	private String newspicurl;
	private String newsvideourl;
	private String bigpicurl;
	private String cnwestnewsurl;

	/**
	 * id, bigpicurl and cnwestnewsurl have no setters, so setJsonObject is their only source.
	 */
	public Integer getId() {
		return id;
	}

	public String getNewstitle() {
		return newstitle;
	}

	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getNewsfrom() {
		return newsfrom;
	}

	public void setNewsfrom(String newsfrom) {
		this.newsfrom = newsfrom;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getNewspicurl() {
		return newspicurl;
	}

	public void setNewspicurl(String newspicurl) {
		this.newspicurl = newspicurl;
	}

	public String getNewsvideourl() {
		return newsvideourl;
	}

	public void setNewsvideourl(String newsvideourl) {
		this.newsvideourl = newsvideourl;
	}

	public String getBigpicurl() {
		return bigpicurl;
	}

	public String getCnwestnewsurl() {
		return cnwestnewsurl;
	}
}
