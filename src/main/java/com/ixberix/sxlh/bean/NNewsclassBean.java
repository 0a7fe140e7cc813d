/*
 * Holds one news-class record as a plain data bean with an id, a type id, a name, a picture URL
 * and a sort value. All fields are boxed, so any of them may be null, and extending BaseBean lets
 * instances sit in List<BaseBean> collections.
 */
package com.ixberix.sxlh.bean;

import com.ixberix.sxlh.base.BaseBean;

public class NNewsclassBean extends BaseBean {
	private Integer id;
	private Integer typeid;
	private String newsclassname;
	private String newsclasspicurl;
	private Integer sort;

	/**
	 * Sets all five fields at once; the no-argument constructor instead leaves every field null
	 * for setter-based filling.
	 */
	public NNewsclassBean(Integer id, Integer typeid, String newsclassname,
			String newsclasspicurl, Integer sort) {
		super();
		this.id = id;
		this.typeid = typeid;
		this.newsclassname = newsclassname;
		this.newsclasspicurl = newsclasspicurl;
		this.sort = sort;
	}

	public NNewsclassBean() {
		super();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTypeid() {
		return typeid;
	}

	public void setTypeid(Integer typeid) {
		this.typeid = typeid;
	}

	public String getNewsclassname() {
		return newsclassname;
	}

	public void setNewsclassname(String newsclassname) {
		this.newsclassname = newsclassname;
	}

	public String getNewsclasspicurl() {
		return newsclasspicurl;
	}

	public void setNewsclasspicurl(String newsclasspicurl) {
		this.newsclasspicurl = newsclasspicurl;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

}
