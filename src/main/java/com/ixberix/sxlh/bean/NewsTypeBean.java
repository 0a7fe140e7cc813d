/*
 * News category built directly from an id, a name and a column position.
 */
package com.ixberix.sxlh.bean;

import com.ixberix.sxlh.base.BaseBean;

/**
 * 新闻类型：编号、名称、栏目位置
 */
public class NewsTypeBean extends BaseBean {
	private Integer id;
	private String typeName;
	private int position;

	/**
	 * With no no-argument constructor, UtilTools.getBeanFromJSONObject cannot create this class.
	 */
	public NewsTypeBean(int id, String typeName, int position) {
		this.id = id;
		this.typeName = typeName;
		this.position = position;
	}

	public Integer getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getPosition() {
		return position;
	}
}
