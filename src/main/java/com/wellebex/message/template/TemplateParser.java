/*
 * Reads a zlib-compressed XML template file and builds, through a SAX handler, a map from system
 * or interface id to HsBiz. All parsing runs inside the constructor, and getBizs then returns the
 * map, or null if creating the parser, reading, decompressing or parsing threw. The handler keeps
 * the current biz, record and field definition as it walks the tags. A function tag therefore has
 * to sit inside a system or interface, and field tags inside a function or an open sequence.
 * Definitions under hsfields and field uses elsewhere share one per-biz map keyed by field id.
 */
package com.wellebex.message.template;

import com.wellebex.message.Utils;
import com.wellebex.message.ZlibUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TemplateParser {
	/**
	 * Attribute names read from each field tag.
	 */
	public static final String key_fieldname = "fieldname";
	public static final String key_op = "op";
	public static final String key_value = "value";
	public static final String key_presence = "presence";
	public static final String key_minvalue = "minvalue";

	SAXParserFactory mFactory = SAXParserFactory.newInstance();
	SAXParser mXmlParser;

	/**
	 * Created in startDocument, so it stays null if parsing never begins.
	 */
	HashMap<String, HsBiz> mBizs;

	public HashMap<String, HsBiz> getBizs() {
		return mBizs;
	}

	/**
	 * Does all the work; exceptions are printed and not rethrown, so callers must check getBizs
	 * for null.
	 */
	public TemplateParser(String fullFileName) {
		FileInputStream in = null;
		try {
			mXmlParser = mFactory.newSAXParser();
			TemplateHandler templateHandler = new TemplateHandler();

			// the template file is zlib-compressed XML
			in = new FileInputStream(fullFileName);
			// The whole file is decompressed into memory before parsing starts.
			byte[] xml = ZlibUtils.decompress(in);
			InputSource input = new InputSource(new ByteArrayInputStream(xml));
			input.setEncoding("utf-8");
			mXmlParser.parse(input, templateHandler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			// A failure drops the whole map, even if part of the file was already parsed.
			mBizs = null;
		} catch (SAXException e) {
			e.printStackTrace();
			mBizs = null;
		} catch (Exception e) {
			e.printStackTrace();
			mBizs = null;
		} finally {
			// The stream is closed even when parsing fails; an error on close is only printed.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Carries state across SAX callbacks. The stack holds the sequences whose tags are still open,
	 * so field tags nest into the innermost one. inFieldDefinition separates definitions under
	 * hsfields from field uses.
	 */
	private class TemplateHandler extends DefaultHandler {
		HsBiz mCurrentHsBiz;
		HsRecordTemplate mCurrentRecord;
		HsFieldFixedAttr mCurrentHsFieldFixedAttr;
		/**
		 * Values from enum tags build up here until a uint32 end tag moves them onto the current
		 * definition.
		 */
		ArrayList<Integer> mCurrentEnumValues = new ArrayList<Integer>();
		ArrayList<HsFieldFixedAttr.FieldType> mCurrentArrayTypes = new ArrayList<HsFieldFixedAttr.FieldType>();
		Stack<HsRecordTemplate> mSequences = new Stack<>();
		boolean inFieldDefinition;

		/**
		 * A repeated id replaces the earlier entry in the map; the new biz receives all following
		 * records and fields.
		 */
		public HsBiz newBiz(String strId) {
			mCurrentHsBiz = new HsBiz();
			mBizs.put(strId, mCurrentHsBiz);
			return mCurrentHsBiz;
		}

		/**
		 * A missing or empty packettype counts as 0, so functionid "100" is stored under "1000".
		 * Non-numeric text throws NumberFormatException.
		 */
		public HsRecordTemplate newRecord(String strId, String packageType) {
			int type_value = Integer.parseInt(Utils.isEmpty(packageType) ? "0"
					: packageType);
			mCurrentRecord = new HsRecordTemplate();
			mCurrentRecord.setPacketType(type_value);
			mCurrentRecord.setId(Integer.parseInt(strId));
			mCurrentHsBiz.addRecord(strId, mCurrentRecord, type_value);
			return mCurrentRecord;
		}

		/**
		 * Reuses an existing entry for the id, so a placeholder made earlier by a field use gets
		 * its type and name filled in here. The type comes from the upper-cased tag name, e.g.
		 * "uint16" gives UINT16.
		 */
		public HsFieldFixedAttr newHsFieldFixedAttr(String qName,
				Attributes attributes) {
			String fieldid = attributes.getValue("fieldid");
			mCurrentHsFieldFixedAttr = mCurrentHsBiz.getFixedField(fieldid);
			if (mCurrentHsFieldFixedAttr == null) {
				mCurrentHsFieldFixedAttr = new HsFieldFixedAttr();
				mCurrentHsBiz.addField(fieldid, mCurrentHsFieldFixedAttr);
			}
			mCurrentHsFieldFixedAttr.setId(Integer.parseInt(fieldid));
			mCurrentHsFieldFixedAttr.setFieldType(HsFieldFixedAttr.FieldType.valueOf(qName
					.toUpperCase()));
			mCurrentHsFieldFixedAttr.setName(attributes
					.getValue(key_fieldname));
			return mCurrentHsFieldFixedAttr;
		}

		/**
		 * Adds the new use to the innermost open sequence or, with none open, to the current
		 * record. If the id has no definition yet, it creates one holding only the id.
		 */
		public HsFieldExtAttr newField(String qName, Attributes attrs) {
			HsFieldExtAttr field = new HsFieldExtAttr();
			String fieldid = attrs.getValue("fieldid");
			int fid = Integer.parseInt(fieldid);
			if (mSequences.size() > 0)
				mSequences.lastElement().addField(field);
			else
				mCurrentRecord.addField(field);

			HsFieldFixedAttr fixedAttr = mCurrentHsBiz.getFixedField(fieldid);
			if (fixedAttr == null) {
				fixedAttr = new HsFieldFixedAttr();
				fixedAttr.setId(fid);
				mCurrentHsBiz.addField(fieldid, fixedAttr);
			}
			field.setFixedAttr(fixedAttr);
			String presence = attrs.getValue(key_presence);
			// A missing presence becomes "mandatory" after lower-casing; any value must match an
			// HsFieldPresence constant in lower case, or valueOf throws.
			presence = isEmpty(presence) ? "Mandatory" : presence;
			field.setPresence(HsFieldPresence.valueOf(presence.toLowerCase()));
			String op = attrs.getValue(key_op);
			if (!isEmpty(op)) {
				op = op.toLowerCase();
				// Handled apart because the constant is spelled Default, which the lower-cased
				// text would not match; it is also the only op that keeps the value attribute.
				if ("default".equalsIgnoreCase(op)) {
					String value = attrs.getValue(key_value);
					field.setDefaultValue(value);
					field.setOperation(HsFieldOperation.Default);
				} else
					field.setOperation(HsFieldOperation.valueOf(op));
			}

			// optional or operated fields take a slot in the presence map
			if (field.getOperation() == HsFieldOperation.none
					&& field.getPresence() == HsFieldPresence.mandatory)
				field.mShift &= 0x7f;
			else {
				// The slot is counted on the same template the field was just added to.
				field.mShift |= 0x80;
				if (mSequences.size() > 0)
					mSequences.lastElement().mSlots++;
				else
					mCurrentRecord.mSlots++;
			}

			// The sequence field opens a sub-template with the same id. It is pushed after its own
			// slot was counted on the parent, so later field tags go inside it until its end tag.
			if ("hssequence".equalsIgnoreCase(qName)) {
				HsRecordTemplate rt = new HsRecordTemplate();
				rt.setId(fid);
				field.setSequenceTemplate(rt);
				mSequences.add(rt);
			}

			return field;
		}

		@Override
		public void startDocument() throws SAXException {
			// Each document starts with a fresh map.
			mBizs = new HashMap<String, HsBiz>();
			super.startDocument();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("hssystem".equalsIgnoreCase(qName)) {
				newBiz(attributes.getValue("id"));
			} else if ("hsinterface".equalsIgnoreCase(qName)) {
				newBiz(attributes.getValue("id"));
			} else if ("hsfunction".equalsIgnoreCase(qName)) {
				String functionId = attributes
						.getValue("functionid");
				String packageType = attributes
						.getValue("packettype");
				newRecord(functionId, packageType);
			} else if ("hsfields".equalsIgnoreCase(qName)) {
				// Stays true until the matching hsfields end tag.
				inFieldDefinition = true;
			} else if ("uint32".equalsIgnoreCase(qName)
					|| "uint16".equalsIgnoreCase(qName)
					|| "uint8".equalsIgnoreCase(qName)
					|| "int8".equalsIgnoreCase(qName)
					|| "int16".equalsIgnoreCase(qName)
					|| "int32".equalsIgnoreCase(qName)) {
				newHsFieldFixedAttr(qName, attributes);
			} else if ("rawdata".equalsIgnoreCase(qName)) {
				newHsFieldFixedAttr(qName, attributes);
			} else if ("bytevector".equalsIgnoreCase(qName)) {
				newHsFieldFixedAttr(qName, attributes);
			} else if ("array".equalsIgnoreCase(qName)) {
				newHsFieldFixedAttr(qName, attributes);
				// A missing elementtype attribute throws NullPointerException here.
				String elementType = attributes
						.getValue("elementtype");
				mCurrentHsFieldFixedAttr.setArrayDefaultType(HsFieldFixedAttr.FieldType
						.valueOf(elementType.toUpperCase()));
			} else if ("string".equalsIgnoreCase(qName)) {
				newHsFieldFixedAttr(qName, attributes);
			} else if ("enum".equalsIgnoreCase(qName)) {
				newEnum(attributes);
			} else if ("field".equalsIgnoreCase(qName)) {
				newField(qName, attributes);
			} else if ("hssequence".equalsIgnoreCase(qName)) {
				// Under hsfields this is a definition; elsewhere it is a use that opens a nested
				// template.
				if (inFieldDefinition)
					newHsFieldFixedAttr(qName, attributes);
				else
					newField(qName, attributes);
			} else if ("elementtype".equalsIgnoreCase(qName)) {
				// Per-element types build up until the array end tag.
				newArrayElement(attributes);
			} else if ("int64".equalsIgnoreCase(qName)
					|| "uint64".equalsIgnoreCase(qName)) {
				newHsFieldFixedAttr(qName, attributes);
			}
			super.startElement(uri, localName, qName, attributes);
		}

		private void newEnum(Attributes attributes) {
			String val = attributes.getValue(key_value);
			// Only a lower-case "0x" prefix selects hex, e.g. "0x1F" gives 31; anything else is
			// parsed as decimal.
			if (val.startsWith("0x")) {
				val = val.replaceFirst("0x", "");
				mCurrentEnumValues.add(Integer.valueOf(val, 16));
			} else {
				mCurrentEnumValues.add(Integer.valueOf(val));
			}
		}

		private void newArrayElement(Attributes attributes) {
			String elementType = attributes
					.getValue("elementtype");
			mCurrentArrayTypes
					.add(HsFieldFixedAttr.FieldType.valueOf(elementType.toUpperCase()));
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if ("uint32".equalsIgnoreCase(qName)) {
				// Only a closing uint32 tag attaches the collected enum values, narrowing each to
				// short, and then clears the list.
				int size = mCurrentEnumValues.size();
				if (size > 0) {
					short[] values = new short[size];
					for (int i = 0; i < size; i++) {
						values[i] = mCurrentEnumValues.get(i).shortValue();
					}
					mCurrentHsFieldFixedAttr.setEnumValue(values);
					mCurrentEnumValues.clear();
				}
			} else if ("array".equalsIgnoreCase(qName)) {
				// Copies the collected types, giving an empty array if there were none, and clears
				// the list for the next array.
				mCurrentHsFieldFixedAttr.setArrayType(mCurrentArrayTypes
						.toArray(new HsFieldFixedAttr.FieldType[0]));
				mCurrentArrayTypes.clear();
			} else if ("hssequence".equalsIgnoreCase(qName)) {
				// Only sequence uses were pushed, so only they are popped.
				if (!inFieldDefinition)
					mSequences.pop();
			} else if ("hsfields".equalsIgnoreCase(qName)) {
				this.inFieldDefinition = false;
			}
		}
	}

	/**
	 * Treats both null and zero length as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
