/*
 * Holds one set of skin measurements as floats, together with a record id, a test id and the test
 * time. Only water and oil are clamped, and only in their setters; every other field is stored as
 * given. Instances travel as Parcelable, where writeToParcel and CREATOR must walk the fields in
 * the same order, and clone builds a new Value field by field.
 */
package com.zenvonix.cblib.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.sql.Date;

/**
 * 皮肤的数据记录，如保湿度，含油度等
 */

public class Value implements Parcelable, Serializable {

	private long id;
	private float water;// 保湿
	private float oil;// 含油度
	private float acne;// 痘痘
	private float stain;// 色斑
	private float poreSize;// 粗大毛孔
	private float poreBlock;// 毛孔堵塞
	private float skinColor;// 肤色
	private float blackEye;//黑眼圈
	private float blackHead;//黑头
	private float smooth; //细腻
	private float wrinkle;//皱纹
	private float pigment;//色素沉着
	private float sensitive;//敏感
	private float cosmetic;//总计妆容
	/**
	 * This is java.sql.Date, per the import, and the Parcel read casts the deserialized object
	 * back to that type.
	 */
	private Date testTime;// 时间
	private long testId;//保存整个表单的id

	public long getTestId() {
		return testId;
	}

	public void setTestId(long testId) {
		this.testId = testId;
	}
	//=========================


	public Value() {
	}

	/**
	 * Assigns directly, so values outside 0 to 100 are kept, unlike the int constructor, which
	 * goes through the clamping setters.
	 */
	public Value(float oil, float water) {
		this.oil = oil;
		this.water = water;
	}

	/**
	 * The ints widen to float and pass through setWater and setOil, so they are clamped.
	 */
	public Value(int water, int oil, Date testTime) {
		super();
		setWater(water);
		setOil(oil);
		this.testTime = testTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public float getWater() {
		return water;
	}

	public void setWater(float water) {
		// A negative input becomes 5 rather than 0, and anything above 100 becomes 100. For
		// example, -3 gives 5, 120 gives 100, and 42.5 stays 42.5.
		if (water < 0) {
			this.water = 5;
		} else if (water > 100) {
			this.water = 100;
		} else {
			this.water = water;
		}
	}

	public float getOil() {
		return oil;
	}

	public void setOil(float oil) {
		// Same clamping as setWater: negatives become 5 and values above 100 become 100.
		if (oil < 0) {
			this.oil = 5;
		} else if (oil > 100) {
			this.oil = 100;
		} else {
			this.oil = oil;
		}
	}

	public float getAcne() {
		return acne;
	}

	public void setAcne(float acne) {
		this.acne = acne;
	}

	public float getStain() {
		return stain;
	}

	public void setStain(float stain) {
		this.stain = stain;
	}

	public float getPoreSize() {
		return poreSize;
	}

	public void setPoreSize(float poreSize) {
		this.poreSize = poreSize;
	}


	public float getPoreBlock() {
		return poreBlock;
	}

	public void setPoreBlock(float poreBlock) {
		this.poreBlock = poreBlock;
	}

	public float getSkinColor() {
		return skinColor;
	}

	public float getBlackEye() {
		return blackEye;
	}

	public void setBlackEye(float blackEye) {
		this.blackEye = blackEye;
	}

	public void setBlackHead(float blackHead) {
		this.blackHead = blackHead;
	}

	public float getBlackHead() {
		return blackHead;
	}

	public float getPigment() {
		return pigment;
	}

	public void setPigment(float pigment) {
		this.pigment = pigment;
	}

	public float getSensitive() {
		return sensitive;
	}

	public void setSensitive(float sensitive) {
		this.sensitive = sensitive;
	}

	public float getCosmetic() {
		return cosmetic;
	}

	public void setCosmetic(float cosmetic) {
		this.cosmetic = cosmetic;
	}

	public float getSmooth() {
		return smooth;
	}

	public void setSmooth(float smooth) {
		this.smooth = smooth;
	}

	public void setSkinColor(float skinColor) {
		this.skinColor = skinColor;
	}

	public float getWrinkle() {
		return wrinkle;
	}

	public void setWrinkle(float wrinkle) {
		this.wrinkle = wrinkle;
	}

	public Date getTestTime() {
		return testTime;
	}

	public void setTestTime(Date testTime) {
		this.testTime = testTime;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes in a fixed order that CREATOR reads back one to one; testTime is written as a
		// Serializable between oil and acne.
		out.writeLong(id);
		out.writeFloat(water);
		out.writeFloat(oil);
		out.writeSerializable(testTime);
		out.writeFloat(acne);
		out.writeFloat(stain);
		out.writeFloat(poreSize);
		out.writeFloat(poreBlock);
		out.writeFloat(smooth);
		out.writeFloat(blackEye);
		out.writeFloat(skinColor);
		out.writeFloat(wrinkle);
		out.writeFloat(blackHead);
		out.writeFloat(pigment);
		out.writeFloat(sensitive);
		out.writeFloat(cosmetic);
		out.writeLong(testId);
	}

	public static final Parcelable.Creator<Value> CREATOR = new Parcelable.Creator<Value>() {
		@Override
		public Value[] newArray(int size) {
			return new Value[size];
		}

		@Override
		public Value createFromParcel(Parcel in) {
			// Assigns fields directly, bypassing the water and oil clamps, so parceled values come
			// back exactly as written.
			Value item = new Value();
			item.id = in.readLong();
			item.water = in.readFloat();
			item.oil = in.readFloat();
			item.testTime = (Date) in.readSerializable();
			item.acne = in.readFloat();
			item.stain = in.readFloat();
			item.poreSize = in.readFloat();
			item.poreBlock = in.readFloat();
			item.smooth = in.readFloat();
			item.blackEye = in.readFloat();
			item.skinColor = in.readFloat();
			item.wrinkle = in.readFloat();
			item.blackHead = in.readFloat();
			item.pigment = in.readFloat();
			item.sensitive = in.readFloat();
			item.cosmetic = in.readFloat();
			item.testId = in.readLong();
			return item;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Omits wrinkle, pigment, sensitive and cosmetic.
		return "Value{" +
				"id=" + id +
				", water=" + water +
				", oil=" + oil +
				", acne=" + acne +
				", stain=" + stain +
				", poreSize=" + poreSize +
				", poreBlock=" + poreBlock +
				", smooth=" + smooth +
				", skinColor=" + skinColor +
				", blackEye=" + blackEye +
				", blackHead=" + blackHead +
				", testTime=" + testTime +
				", testId=" + testId +
				'}';
	}

	@Override
	public Value clone() {
		// Copies every field into a new Value. testTime is shared by reference, so mutating that
		// Date through one copy shows in the other.
		Value item = new Value();
		item.id = this.id;
		item.water = this.water;
		item.oil = this.oil;
		item.testTime = this.testTime;
		item.acne = this.acne;
		item.stain = this.stain;
		item.wrinkle = this.wrinkle;
		item.poreSize = this.poreSize;
		item.poreBlock = this.poreBlock;
		item.smooth = this.smooth;
		item.blackEye = this.blackEye;
		item.blackHead = this.blackHead;
		item.pigment = this.pigment;
		item.sensitive = this.sensitive;
		item.cosmetic = this.cosmetic;
		item.skinColor = this.skinColor;
		item.testId = this.testId;
		return item;
	}
}
