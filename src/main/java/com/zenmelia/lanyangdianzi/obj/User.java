/*
 * Represents a user record with a session, ids, a code, a city, a type, referral links, a password
 * status, a logo, a city name and a local database key. It also carries the auto flag inherited
 * from UserObj. Because the parent class is serializable too, serializing a User writes both its
 * own fields and that inherited flag.
 */
package com.zenmelia.lanyangdianzi.obj;

import java.io.Serializable;

public class User extends UserObj implements Serializable {

    /**
     * Fixed at 1, so stored users can be read back after compatible changes to this class.
     */
    private static final long serialVersionUID = 1L;

    /** 本地库(FinalDb)的主键 */
    private int id;

    /**
     * Kept as a plain string and returned unchanged; nothing here clears it, so callers reset it
     * by passing null to the setter.
     */
    private String session;
    // 用户ID
    private String userid;
    private String user;
    private String user_code;
    /**
     * user_city and city_name are separate fields, and setting one does not update the other.
     */
    private String user_city;
    // 用户类型
    private String user_type;
    // 推荐人
    private String user_pid;
    // 推荐人的推荐人
    private String user_ppid;
    private String pwd_status;
    private String logo;
    private String city_name;

    public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getPwd_status() {
        return pwd_status;
    }

    public void setPwd_status(String pwd_status) {
        this.pwd_status = pwd_status;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_pid() {
        return user_pid;
    }

    public void setUser_pid(String user_pid) {
        this.user_pid = user_pid;
    }

    public String getUser_ppid() {
        return user_ppid;
    }

    public void setUser_ppid(String user_ppid) {
        this.user_ppid = user_ppid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

}
