/*
 * Describes one message layout: an ordered list of field uses and a count of presence-map slots.
 * It serves both top-level functions and the nested contents of a sequence field.
 */
package com.wellebex.message.template;

import java.util.ArrayList;

public class HsRecordTemplate {
	/**
	 * Incremented directly by the parser for each optional or operated field added to this
	 * template.
	 */
	public short mSlots;
	private int mId;
	private String mName;
	private String mNote;
	private String mDesc;
	private String mTypeName;
	private int mPacketType;

	/**
	 * Kept in document order; that order is the index used by getField and getFieldId.
	 */
	private ArrayList<HsFieldExtAttr> mFields = new ArrayList<HsFieldExtAttr>();

	/**
	 * Each presence-map byte carries seven slot bits, rounded up: 9 slots give 9/7 = 1 plus 1 for
	 * the remainder 2, so 2 bytes; 0 slots give 0 bytes.
	 */
	public int getPMapBytes() {
		int p_bytes = mSlots / 7;
		if ((mSlots % 7) != 0)
			p_bytes++;
		return p_bytes;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getTypeName() {
		return mTypeName;
	}

	public void setTypeName(String typeName) {
		this.mTypeName = typeName;
	}

	public int getPacketType() {
		return mPacketType;
	}

	public void setPacketType(int packetType) {
		mPacketType = packetType;
	}

	public int getFieldCount() {
		return mFields.size();
	}

	public void addField(HsFieldExtAttr f) {
		mFields.add(f);
	}

	public HsFieldExtAttr getField(int index) {
		return mFields.get(index);
	}

	public short getSlots() {
		return mSlots;
	}

	public void setSlots(short slots) {
		mSlots = slots;
	}

	public String getNote() {
		return mNote;
	}

	public void setNote(String note) {
		mNote = note;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		mDesc = desc;
	}

	/**
	 * Returns -1 for an index outside the list instead of throwing.
	 */
	public int getFieldId(int order) {
		if (mFields.size() > order && order >= 0)
			return mFields.get(order).getFixedAttr().getId();
		return -1;
	}
}
