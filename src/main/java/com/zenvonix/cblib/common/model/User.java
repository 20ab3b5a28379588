/*
 * Carries one user's account and profile data. It holds server-returned fields such as loginName,
 * token, roles and region, plus local profile fields such as userID, name, skin, gender and age.
 * equals and hashCode cover the same fields, which include every field except avatar and
 * regionName, so two users differing only in those compare equal. parseWithJson fills just userID,
 * gender and age from a JSON object and leaves the rest at constructor defaults.
 */
package com.zenvonix.cblib.common.model;

import com.zenvonix.user.model.bean.SkinType;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Cloneable {

	private int id;

	/**服务端返回的数据*/
	private String loginName;
	private String account;
	private String token;
	private String roleName;
	private String roleEnname;
	private int regionId;
	private String regionName;
	private long birthDate;// 基本信息-生日
	private String dateOfBirth;// 生日字符串
	private String location;// 基本信息-选择地址
	private String avatarUrl;// 基本信息-头像的地址
	private String email;
	//===============

	/** 用户实体类*/
	private int userID = 0;// 用户ID,本地

	private String name = "";// 基本信息-名称
	private String skin = "未知";// 基本信息-肤质

	private int gender = 0;// 基本信息-性别,0：女，1：男
	private int skinType = SkinType.TYPE_UNKNOW;// 基本信息-肤质
	private int age = 25;
	private int avatar;

	private String phone;
	//===============

	// 构造函数
	public User() {
		// Field initializers run before this body, so every new User ends up with TYPE_NORMAL and
		// "neutral" rather than the skinType and skin values declared on the fields. age is set to
		// 25 again.
		super();
		this.skinType = SkinType.TYPE_NORMAL;
		this.skin = "neutral";
		this.age = 25;

	}

	@Override
	public boolean equals(Object o) {
		// Primitive fields are compared first, then each String with a null-safe check in which
		// two nulls match. Adding a field here without adding it to hashCode would let equal users
		// hash differently.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		User user = (User) o;

		if (id != user.id) return false;
		if (userID != user.userID) return false;
		if (gender != user.gender) return false;
		if (skinType != user.skinType) return false;
		if (birthDate != user.birthDate) return false;
		if (age != user.age) return false;
		if (regionId != user.regionId) return false;
		if (name != null ? !name.equals(user.name) : user.name != null) return false;
		if (location != null ? !location.equals(user.location) : user.location != null)
			return false;
		if (avatarUrl != null ? !avatarUrl.equals(user.avatarUrl) : user.avatarUrl != null)
			return false;
		if (account != null ? !account.equals(user.account) : user.account != null)
			return false;
		if (token != null ? !token.equals(user.token) : user.token != null) return false;
		if (email != null ? !email.equals(user.email) : user.email != null) return false;
		if (roleName != null ? !roleName.equals(user.roleName) : user.roleName != null)
			return false;
		if (roleEnname != null ? !roleEnname.equals(user.roleEnname) : user.roleEnname != null)
			return false;
		if (skin != null ? !skin.equals(user.skin) : user.skin != null) return false;
		if (phone != null ? !phone.equals(user.phone) : user.phone != null) return false;
		if (loginName != null ? !loginName.equals(user.loginName) : user.loginName != null)
			return false;
		return dateOfBirth != null ? dateOfBirth.equals(user.dateOfBirth) : user.dateOfBirth == null;

	}

	@Override
	public int hashCode() {
		// Folds the same fields equals compares using the 31 multiplier, with a null String
		// contributing 0.
		int result = id;
		result = 31 * result + userID;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + gender;
		result = 31 * result + skinType;
		result = 31 * result + (location != null ? location.hashCode() : 0);
		result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
		result = 31 * result + (account != null ? account.hashCode() : 0);
		result = 31 * result + (token != null ? token.hashCode() : 0);
		result = 31 * result + (email != null ? email.hashCode() : 0);
		// Folds the 64-bit birthDate into an int by XORing its high and low halves. For example,
		// 1L<<32 has high word 1 and low word 0, so it contributes 1.
		result = 31 * result + (int) (birthDate ^ (birthDate >>> 32));
		result = 31 * result + (roleName != null ? roleName.hashCode() : 0);
		result = 31 * result + (roleEnname != null ? roleEnname.hashCode() : 0);
		result = 31 * result + (skin != null ? skin.hashCode() : 0);
		result = 31 * result + (phone != null ? phone.hashCode() : 0);
		result = 31 * result + (loginName != null ? loginName.hashCode() : 0);
		result = 31 * result + age;
		result = 31 * result + (dateOfBirth != null ? dateOfBirth.hashCode() : 0);
		result = 31 * result + regionId;
		return result;
	}

	@Override
	public String toString() {
		// Leaves out token, email, account, avatarUrl, roles, region and dateOfBirth; birthDate is
		// printed as its raw long value inside quotes.
		return "User{" +
				"id=" + id +
				", userID=" + userID +
				", name='" + name + '\'' +
				", skin='" + skin + '\'' +
				", gender=" + gender +
				", skinType=" + skinType +
				", location='" + location + '\'' +
				", phone='" + phone + '\'' +
				", loginName='" + loginName + '\'' +
				", age=" + age +
				", birthDate='" + birthDate + '\'' +
				'}';
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public long getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(long birthDate) {
		this.birthDate = birthDate;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getRoleEnname() {
		return roleEnname;
	}

	public void setRoleEnname(String roleEnname) {
		this.roleEnname = roleEnname;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSkin() {
		return skin;
	}

	/**
	 * These match the gender field's encoding, whose default of 0 equals GENDER_FEMALE.
	 */
	public static final int GENDER_FEMALE = 0;// 女性
	public static final int GENDER_MALE = 1;// 男性

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

	public void setSkin(String skin) {
        this.skin = skin;
	}

	public String getPhone() {
		return phone;
	}

	public String getLoginName() {
		return loginName;
	}

	public int getAge() {
		return age;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	/*JSON转对象*/
	public static User parseWithJson(JSONObject jsonObject) throws JSONException {
		// Starts from a default User, so fields not read here keep the constructor's values.
		User user = new User();
		// The JSON "id" goes into the local userID, not the id field. getInt throws JSONException
		// when a key is missing or not convertible to int, so all three keys are required.
		user.userID = jsonObject.getInt("id");
		user.gender = jsonObject.getInt("gender");
		user.age = jsonObject.getInt("age");
		return user;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}
}
