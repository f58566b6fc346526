/*
 * User profile event with name, age, gender and an extra map, typed USERINFO at construction and
 * turned into JSON by the inherited getEvent.
 */
package com.dorvalia.countly;

import java.util.Map;

/**
 * 用户信息
 *
 */
public class CountlyUser extends CountlyBase {

	private String userName;

	private int age;

	/**
	 * 性别 m:男 f:女
	 */
	private String gender;

	/**
	 * 额外的数据
	 */
	private Map other;

	protected CountlyUser()
	{
		setType(NetworksCountly.USERINFO);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setOther(Map other) {
		this.other = other;
	}
}
