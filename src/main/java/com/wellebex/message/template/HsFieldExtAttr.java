/*
 * Describes one use of a field inside a record template. It links the field's shared fixed
 * definition with settings for this use: presence, operation, default value and, for a nested
 * sequence, the sub-template its entries follow.
 */
package com.wellebex.message.template;

public class HsFieldExtAttr {
	private HsFieldFixedAttr mFixedAttr;
	private HsRecordTemplate mSequenceTemplate;
	/**
	 * With these defaults, a field tag without op or presence attributes takes no presence-map
	 * slot.
	 */
	private HsFieldOperation mOperation = HsFieldOperation.none;
	private HsFieldPresence mPresence = HsFieldPresence.mandatory;

	private String mValue;
	/**
	 * The parser sets bit 0x80 when this field takes a presence-map slot and clears it otherwise.
	 */
	public byte mShift;

	public HsFieldPresence getPresence() {
		return mPresence;
	}

	public void setPresence(HsFieldPresence presence) {
		this.mPresence = presence;
	}

	public HsFieldOperation getOperation() {
		return mOperation;
	}

	public void setOperation(HsFieldOperation operation) {
		this.mOperation = operation;
	}

	public HsRecordTemplate getSequenceTemplate() {
		return mSequenceTemplate;
	}

	public void setSequenceTemplate(HsRecordTemplate template) {
		this.mSequenceTemplate = template;
	}

	/**
	 * A field counts as a sequence only by having a sub-template attached.
	 */
	public boolean isSequence() {
		return mSequenceTemplate != null;
	}

	public HsFieldFixedAttr getFixedAttr() {
		return mFixedAttr;
	}

	public void setFixedAttr(HsFieldFixedAttr fixedAttr) {
		this.mFixedAttr = fixedAttr;
	}

	public byte getShift() {
		return mShift;
	}

	public void setShift(byte shift) {
		mShift = shift;
	}

	public String getDefaultValue() {
		return mValue;
	}

	public void setDefaultValue(String val) {
		mValue = val;
	}

	/**
	 * Needs the fixed definition to be set first, or this throws NullPointerException.
	 */
	public int getFieldId() {
		return mFixedAttr.getId();
	}
}
