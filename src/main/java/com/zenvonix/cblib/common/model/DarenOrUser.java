/*
 * Serializable data holder for a user profile: an id, display name, experience value, help value,
 * fan count, avatar and contact id. Every value, counts included, is held as a String and exposed
 * through plain getters and setters, with no checks or conversion.
 */
package com.zenvonix.cblib.common.model;

import java.io.Serializable;

public class DarenOrUser implements Serializable {

	/**
	 * Set only through its setter; neither constructor assigns it.
	 */
	private String receiveId;
	private String darenId;//达人唯一性标识userID
	private String darenName;//用户昵称
	/**
	 * Numeric in meaning but stored as text, so any arithmetic or sorting needs the caller to
	 * parse it, as with the help and fan counts below.
	 */
	private String darenExperience;//用户经验值
	private String darenHelpNum;//助力值
	private String darenFanNum;//粉丝数
	private String darenAvatar;//用户头像
	private String contactId;//用户contactID

	public DarenOrUser() {
    }

    /**
     * Fills only the display fields. receiveId, darenId and contactId stay null until their
     * setters are called.
     */
    public DarenOrUser(String darenName, String darenExperience, String darenHelpNum, String darenFanNum, String darenAvatar) {
        this.darenName = darenName;
        this.darenExperience = darenExperience;
        this.darenHelpNum = darenHelpNum;
        this.darenFanNum = darenFanNum;
        this.darenAvatar = darenAvatar;
    }

    public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getDarenId() {
		return darenId;
	}

	public void setDarenId(String darenId) {
		this.darenId = darenId;
	}

	public String getDarenName() {
		return darenName;
	}

	public void setDarenName(String darenName) {
		this.darenName = darenName;
	}

	public String getDarenExperience() {
		return darenExperience;
	}

	public void setDarenExperience(String darenExperience) {
		this.darenExperience = darenExperience;
	}

	public String getDarenHelpNum() {
		return darenHelpNum;
	}

	public void setDarenHelpNum(String darenHelpNum) {
		this.darenHelpNum = darenHelpNum;
	}

	public String getDarenFanNum() {
		return darenFanNum;
	}

	public void setDarenFanNum(String darenFanNum) {
		this.darenFanNum = darenFanNum;
	}

	public String getDarenAvatar() {
		return darenAvatar;
	}

	public void setDarenAvatar(String darenAvatar) {
		this.darenAvatar = darenAvatar;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
}
