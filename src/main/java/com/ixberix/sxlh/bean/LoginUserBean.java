/*
 * Login user: credentials are set through setters, and level and userid come only from JSON via
 * setJsonObject.
 */
package com.ixberix.sxlh.bean;

import com.ixberix.sxlh.base.BaseBean;

/**
 * 登录用户
 */
public class LoginUserBean extends BaseBean {
	private String username;
	private String password;
	private String level;
	private String userid;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLevel() {
		return level;
	}

	public String getUserid() {
		return userid;
	}
}
