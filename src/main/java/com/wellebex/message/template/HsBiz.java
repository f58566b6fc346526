/*
 * Holds the parsed data for one system or interface: a map of shared field definitions keyed by
 * field id text, and a map of record templates keyed by the peer key text joined with the packet
 * type. Both maps are filled by the template parser and then read by id.
 */
package com.wellebex.message.template;

import java.util.HashMap;

public class HsBiz {
	private int mId;
	private String mNote;
	private HashMap<String, HsFieldFixedAttr> mFixedFields = new HashMap<String, HsFieldFixedAttr>();
	private HashMap<String, HsRecordTemplate> mHsRecordTemplates = new HashMap<String, HsRecordTemplate>();

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getNote() {
		return mNote;
	}

	public void setNote(String mNote) {
		this.mNote = mNote;
	}

	public void addField(String strId, HsFieldFixedAttr field) {
		mFixedFields.put(strId, field);
	}

	public HsFieldFixedAttr getFixedField(String id) {
		return mFixedFields.get(id);
	}

	public HsFieldFixedAttr deleteField(String id) {
		if (mFixedFields.containsKey(id)) {
			return mFixedFields.remove(id);
		}
		return null;
	}

	/**
	 * The key is plain string concatenation, e.g. peerKey "100" with packageType 2 gives "1002".
	 */
	public void addRecord(String peerKey, HsRecordTemplate rec,
			int packageType) {
		mHsRecordTemplates.put(peerKey + packageType, rec);
	}

	/**
	 * The empty string forces string concatenation, so 100 and 2 give "1002" as addRecord does.
	 * Plain int addition would give 102, and a lookup by Integer would never match the String
	 * keys.
	 */
	public HsRecordTemplate getRecord(int peerKey, int packageType) {
		return mHsRecordTemplates.get(peerKey + "" + packageType);
	}

	public HsRecordTemplate deleteRecord(String peerKey, int packageType) {
		String key = peerKey + packageType;
		if (mHsRecordTemplates.containsKey(key)) {
			return mHsRecordTemplates.remove(key);
		}
		return null;
	}
}
