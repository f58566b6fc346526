/*
 * Holds the definition of a field that all records of one system or interface share: numeric id,
 * name and wire type, plus element types for arrays and an optional list of enum values.
 */
package com.wellebex.message.template;

public class HsFieldFixedAttr {
	private int mId;
	private String mName;
	private FieldType mFieldType;
	/**
	 * Per-element types, collected from elementtype child tags in document order.
	 */
	private FieldType[] mArrayType;
	/**
	 * Taken from the array tag's own elementtype attribute.
	 */
	private FieldType mArrayDefaultType;
	/**
	 * Enum values are parsed as ints and narrowed to short, so 0x8000 is stored as -32768.
	 */
	private short[] mEnumValue;

	/**
	 * The parser picks a constant by upper-casing the XML tag name, so tag names must spell these
	 * constants.
	 */
	public static enum FieldType {

		INT8, UINT8, INT16, UINT16, INT32, UINT32, INT64, UINT64, STRING, BYTEVECTOR, RAWDATA, IPV4, IPV6, MAC, ARRAY, HSSEQUENCE;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public FieldType getFieldType() {
		return mFieldType;
	}

	public void setFieldType(FieldType mFieldType) {
		this.mFieldType = mFieldType;
	}

	public short[] getEnumValue() {
		return mEnumValue;
	}

	public void setEnumValue(short[] mEnumValue) {
		this.mEnumValue = mEnumValue;
	}

	public FieldType[] getArrayType() {
		return mArrayType;
	}

	public void setArrayType(FieldType[] mArrayType) {
		this.mArrayType = mArrayType;
	}

	public FieldType getArrayDefaultType() {
		return mArrayDefaultType;
	}

	public void setArrayDefaultType(FieldType mArrayDefaultType) {
		this.mArrayDefaultType = mArrayDefaultType;
	}
}
