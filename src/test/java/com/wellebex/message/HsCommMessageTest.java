/*
 * Checks the message codec by building messages from a template, serializing them and parsing the
 * bytes back with the same factory. parseTemplate runs once for the class: it writes the template
 * zlib-compressed to a temporary file and makes a factory whose init loads it through
 * TemplateParser. The tests cover each field kind, optional fields and the default, copy and delta
 * operators, int32 values at length borders, and the byte-order helpers of Utils.
 */
package com.wellebex.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsNoneItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HsCommMessageTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Interface 3 holds the functions under test: function 8 has one required and one optional
	 * int32, function 9 every field kind plus sequence 20, whose fields 22 and 23 use copy and
	 * delta; field 17 defaults to 7.
	 */
	static final String TEMPLATE = "<hsprotocol><hssystem id=\"0\"><hsfields>"
			+ "<int32 fieldid=\"1\"/><int32 fieldid=\"3\"/><int32 fieldid=\"5\"/><bytevector fieldid=\"7\"/></hsfields>"
			+ "<hsfunction functionid=\"0\"><field fieldid=\"1\"/><field fieldid=\"3\"/><field fieldid=\"5\"/>"
			+ "<field fieldid=\"7\" presence=\"optional\"/></hsfunction></hssystem>"
			+ "<hsinterface id=\"3\"><hsfields><int32 fieldid=\"10\"/><int64 fieldid=\"11\"/><uint32 fieldid=\"12\"/>"
			+ "<uint64 fieldid=\"13\"/><string fieldid=\"14\"/><bytevector fieldid=\"15\"/><int32 fieldid=\"16\"/>"
			+ "<int32 fieldid=\"17\"/><int32 fieldid=\"18\"/><hssequence fieldid=\"20\"/><string fieldid=\"21\"/>"
			+ "<int32 fieldid=\"22\"/><int32 fieldid=\"23\"/></hsfields>"
			+ "<hsfunction functionid=\"8\" packettype=\"1\"><field fieldid=\"10\"/><field fieldid=\"16\" presence=\"optional\"/></hsfunction>"
			+ "<hsfunction functionid=\"9\" packettype=\"1\"><field fieldid=\"10\"/><field fieldid=\"11\"/><field fieldid=\"12\"/>"
			+ "<field fieldid=\"13\"/><field fieldid=\"14\"/><field fieldid=\"15\"/><field fieldid=\"16\" presence=\"optional\"/>"
			+ "<field fieldid=\"17\" presence=\"optional\" op=\"default\" value=\"7\"/><field fieldid=\"18\" presence=\"optional\"/>"
			+ "<hssequence fieldid=\"20\"><field fieldid=\"21\"/><field fieldid=\"22\" presence=\"optional\" op=\"copy\"/>"
			+ "<field fieldid=\"23\" presence=\"optional\" op=\"delta\"/></hssequence></hsfunction></hsinterface></hsprotocol>";

	static HSMessageFoctory factory;

	@BeforeClass
	public static void parseTemplate() throws Exception {
		final File file = tmp.newFile();
		Files.write(file.toPath(), ZlibUtils.compress(TEMPLATE.getBytes("UTF-8")));
		// init is overridden to fill mBizs from the temporary file; the static factory is shared
		// by all tests.
		factory = new HSMessageFoctory() {
			@Override
			public void init() {
				mBizs = new com.wellebex.message.template.TemplateParser(file.getPath()).getBizs();
			}
		};
	}

	/**
	 * Decoding with the same factory means the same template describes both ends.
	 */
	static HsCommMessage roundTrip(HsCommMessage msg) {
		return new HsCommMessage(msg.serialize(), factory);
	}

	@Test
	public void everyFieldKindSurvivesEncodeAndDecode() {
		HsCommMessage msg = factory.createMessage(3, 9, 1);
		msg.getHeaderRecord().setUserKey("12#");
		HsCommRecord body = msg.getBodyRecord();
		body.setFieldValue(10, -100);
		body.setFieldValue(11, -5000000000L);
		// 0xFFFFFFF0 is 4294967280, above Integer.MAX_VALUE, so it goes through the uint32 setter
		// and is read back as a long.
		body.setUint32Value(12, 0xFFFFFFF0L);
		body.setUint64Value(13, 1L << 60);
		body.setFieldValue(14, "600570");
		body.setFieldValue(15, new byte[] { 0, -1, 2 });
		body.setFieldValue(16, 0);
		// Record one sets 22 and 23, record two omits 22 and gives 23 as -3, record three sets
		// neither; the asserts below show how the operators fill these gaps.
		HsCommSequenceItem seq = body.newSequenceField(20);
		HsCommRecord first = seq.newRecord();
		first.setFieldValue(21, "a");
		first.setFieldValue(22, 5);
		first.setFieldValue(23, 100);
		HsCommRecord second = seq.newRecord();
		second.setFieldValue(21, "b");
		second.setFieldValue(23, -3);
		seq.newRecord().setFieldValue(21, "c");

		HsCommMessage decoded = roundTrip(msg);
		assertEquals(3, decoded.getBizId());
		assertEquals(9, decoded.getFuncId());
		assertEquals(1, decoded.getPackageType());
		assertEquals("12#", decoded.getHeaderRecord().getUserKey());
		HsCommRecord out = decoded.getBodyRecord();
		assertEquals(-100, out.getIntValue(10));
		assertEquals(-5000000000L, out.getInt64Value(11));
		assertEquals(0xFFFFFFF0L, out.getItemByFieldId(12).getUint32());
		assertEquals(1L << 60, out.getInt64Value(13));
		assertEquals("600570", out.getStringValue(14));
		assertArrayEquals(new byte[] { 0, -1, 2 }, out.getRawdataValue(15));
		assertEquals(0, out.getIntValue(16));
		assertEquals("absent default takes the template's value", 7, out.getIntValue(17));
		assertFalse(out.isFieldExist(18));
		// No error number was set, and the decoded message reports Integer.MIN_VALUE.
		assertEquals(Integer.MIN_VALUE, decoded.getErrorNo());
		HsCommSequenceItem records = (HsCommSequenceItem) out.getItemByFieldId(20);
		assertEquals(3, records.getRecordCount());
		assertEquals("b", records.getRecord(1).getStringValue(21));
		assertEquals("absent copy takes the previous record's value", 5, records.getRecord(1).getIntValue(22));
		// 100 from the first record plus -3 gives 97; the third record, setting neither field,
		// carries 5 and 97 forward.
		assertEquals("delta adds to the previous record's value", 97, records.getRecord(1).getIntValue(23));
		assertEquals(5, records.getRecord(2).getIntValue(22));
		assertEquals(97, records.getRecord(2).getIntValue(23));
	}

	@Test
	public void int32KeepsItsValueAcrossTheSignAndLengthBorders() {
		// The pairs sit on both sides of -64..63 and -8192..8191, the signed ranges of 7 and 14
		// bits, next to Integer.MIN_VALUE and Integer.MAX_VALUE - 1.
		int[] values = { -1, -64, -65, -8192, -8193, Integer.MIN_VALUE, 63, 64, Integer.MAX_VALUE - 1 };
		for (int value : values) {
			HsCommMessage msg = factory.createMessage(3, 8, 1);
			msg.getBodyRecord().setFieldValue(10, value);
			// Each value goes in both the required field 10 and the optional field 16.
			msg.getBodyRecord().setFieldValue(16, value);
			HsCommRecord out = roundTrip(msg).getBodyRecord();
			assertEquals(value, out.getIntValue(10));
			assertEquals("optional", value, out.getIntValue(16));
		}
		HsCommMessage absent = factory.createMessage(3, 8, 1);
		absent.getBodyRecord().setFieldValue(10, 1);
		absent = roundTrip(absent);
		// An optional field never set decodes as the shared NoneItem, not as null.
		assertEquals(HsNoneItem.NoneItem, absent.getBodyRecord().getItemByFieldId(16));
	}

	@Test
	public void fixedWidthNumbersReadBackInTheByteOrderTheyWereWrittenIn() {
		for (boolean asc : new boolean[] { true, false }) {
			assertEquals(0x1234, Utils.getShort(Utils.getShortBytes((short) 0x1234, asc), 0, asc));
			assertEquals(0x12345678, Utils.getInt(Utils.getIntBytes(0x12345678, asc), 0, asc));
		}
		// Matching intToLittleEndianBytes shows that asc true writes the low byte first.
		assertArrayEquals(Utils.intToLittleEndianBytes(0x12345678), Utils.getIntBytes(0x12345678, true));
	}
}
