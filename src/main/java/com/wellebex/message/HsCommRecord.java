/*
 * Template-driven record: a template lists the fields in order, and a presence bitmap (pmap) at
 * the record's offset marks which of the tracked fields are present. startParse walks the template
 * and decodes each present field at a running offset. It fills absent fields from defaults or from
 * a previous record, and indexes the results by field id as a string in mFieldsMap. totalBytes
 * ends as the pmap size plus the decoded field sizes, so a following record can start there.
 * serialize reverses this: it rebuilds the pmap from the fields that exist and appends each
 * field's encoding, while the typed setters create an item the first time an id is used.
 */
package com.wellebex.message;

import com.wellebex.message.fields.HsArrayItem;
import com.wellebex.message.fields.HsBytevectorItem;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsInt32Item;
import com.wellebex.message.fields.HsInt64Item;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.fields.HsStringItem;
import com.wellebex.message.fields.HsUint32Item;
import com.wellebex.message.fields.HsUint64Item;
import com.wellebex.message.template.HsFieldExtAttr;
import com.wellebex.message.template.HsFieldFixedAttr;
import com.wellebex.message.template.HsFieldOperation;
import com.wellebex.message.template.HsFieldPresence;
import com.wellebex.message.template.HsRecordTemplate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class HsCommRecord {
	/**
	 * Must be set before parsing or serializing. With no template, startParse does nothing and
	 * serialize returns zero bytes.
	 */
	private HsRecordTemplate mTemplate;
	
	public HsRecordTemplate getTemplate() {
		return mTemplate;
	}
	public void setTemplate(HsRecordTemplate template) {
		this.mTemplate = template;
	}
	/**
	 * Index in the parse buffer where this record's pmap starts.
	 */
	private int mOffset;
	
	public ArrayList<HsFieldItem> items = new ArrayList<HsFieldItem>();		
	/**
	 * Bytes used by the last parse: the pmap bytes plus every decoded field's TotalBytes.
	 * HsCommMessage uses it as the offset where the body starts.
	 */
	public int totalBytes;
	/**
	 * Record that delta and copy operations build on. When it is null, those operations leave a
	 * field exactly as decoded.
	 */
	private HsCommRecord mPrevRecord;
	
	/**
	 * Maps the field id, as a decimal string, to its item. A later put for the same id replaces
	 * the earlier item.
	 */
	private HashMap<String,HsFieldItem> mFieldsMap = new HashMap<String, HsFieldItem>();
	
	public HsCommRecord()
	{
		
	}
	
	public HsCommRecord(byte[]buffer, int offset, HsRecordTemplate tpl)
	{
		this(buffer,offset,tpl,null);
	}
	
	public HsCommRecord(byte[]buffer, int offset, HsRecordTemplate tpl, HsCommRecord prevRecord)
	{
		// The template and offset are assigned before startParse because parsing reads both.
		this();		
		mPrevRecord = prevRecord;
		mTemplate = tpl;
		mOffset = offset;
		startParse(buffer);
	}
	
	public void startParse(byte[]buffer)
	{
		//为header或body解析，必须指定template。
		if( mTemplate == null ) return;
		
		int aPmapBytes = mTemplate.getPMapBytes();
		totalBytes = aPmapBytes;				
		int fieldCount = mTemplate.getFieldCount();
		
		// Field data starts right after the pmap; for example, offset 10 with a 2-byte pmap puts
		// the first field at byte 12.
		int aCurrOffset = mOffset + aPmapBytes;
		int aPmapIdx = 0;
		// The check compares the pmap size with the whole buffer length. If it fails, only
		// totalBytes has been set.
		if( buffer == null || aPmapBytes > buffer.length )
			return;
		
		HsFieldItem fieldItem = HsNoneItem.NoneItem;		
		for( int i = 0; i < fieldCount; i++ )
		{
			HsFieldExtAttr extAttr = mTemplate.getField(i);
			HsFieldFixedAttr fixeAttr = extAttr.getFixedAttr();
			// Bit 0x80 of mShift marks a field that owns a pmap bit. Fields without it are always
			// read from the buffer.
			boolean inPmap = ((extAttr.mShift&0x80)!=0);
			
			// An absent field consumes no buffer bytes, so aCurrOffset is not advanced in this
			// branch.
			if(inPmap && !Utils.haveValue(buffer, aPmapIdx, mOffset))
			{
				fieldItem = HsNoneItem.NoneItem;
				if( extAttr.getOperation() == HsFieldOperation.Default ) 				
				{
					fieldItem = this.decodeDefaultValue(fixeAttr, extAttr);
					items.add(fieldItem);
				}				
				// For any operation other than none, applyOperation fills the value and it is
				// indexed. With none, an absent field stays out of mFieldsMap, so lookups return
				// NoneItem.
				if(extAttr.getOperation() != HsFieldOperation.none)
				{
					fieldItem = applyOperation(fieldItem, fixeAttr, extAttr);
					mFieldsMap.put(String.valueOf(fixeAttr.getId()), fieldItem);
					items.add(fieldItem);
				}
				if(extAttr.getPresence() == HsFieldPresence.mandatory)
				{
					// A missing mandatory field is only printed to standard output, and parsing
					// continues.
					System.out.println("ERROR : Id : "+fixeAttr.getId()+" - "+extAttr.getPresence());
				}
				
			}
			else
			{    
				// The item's TotalBytes advances both the read position and the record size, so
				// the next field is read right after this one.
				fieldItem = this.decodeField(buffer, aCurrOffset, fixeAttr, extAttr);
				int size = fieldItem.TotalBytes;
				aCurrOffset += size;
				totalBytes += size;
				
				fieldItem = applyOperation(fieldItem, fixeAttr, extAttr);
				mFieldsMap.put(String.valueOf(fixeAttr.getId()), fieldItem);
				
				items.add(fieldItem);
			}							
			
			// The bit index moves once for each pmap-tracked field, whether present or not, so it
			// stays aligned with the pmap.
			if( inPmap )
				aPmapIdx++;
		}
	}
	
	/**
	 * Completes a field according to its template operation. With no previous record, or with any
	 * operation not handled below, the item is returned unchanged.
	 */
	private HsFieldItem applyOperation(HsFieldItem fieldItem, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr)
	{
		switch( extAttr.getOperation() )
		{
			// An absent delta value becomes a clone of the previous record's item. A present value
			// is passed the previous item's value through increment, and both items are cast to
			// HsInt32Item.
			case delta:
				if(mPrevRecord!=null)
				{
					//前一个值加上当前的差值，得到新的值。
					if(!fieldItem.isExist()) 						
					{
						fieldItem = mPrevRecord.getItemByFieldId(fixeAttr.getId()).cloneField();
					}
					else
					{
						HsInt32Item int32Item = (HsInt32Item)fieldItem;
						HsInt32Item prevInt32Item = (HsInt32Item)
								mPrevRecord.getItemByFieldId(fixeAttr.getId());
						int32Item.increment(prevInt32Item.getInt64());						
					}
				}
				break;							
			// An absent copy value takes a clone of the previous record's item, and a present
			// value is kept as decoded.
			case copy:
				if(mPrevRecord!=null)
				{
					if(!fieldItem.isExist()) 
					{
						HsFieldItem prevField = mPrevRecord.getItemByFieldId(fixeAttr.getId());
						fieldItem = prevField.cloneField();
						return fieldItem;
					}
				}
				break;    						
			// A Default field falls back to the template default and does not need a previous
			// record.
			case Default:
				if(!fieldItem.isExist()) 
					fieldItem = this.decodeDefaultValue(fixeAttr, extAttr);				
				break;							
		}
		
		return fieldItem;
	}
	

	/**
	 * Builds an item of the field's type from the template's default string. Signed types up to 32
	 * bits share HsInt32Item, unsigned ones share HsUint32Item, and BYTEVECTOR and RAWDATA both
	 * use HsBytevectorItem. HSSEQUENCE, and any type the switch does not list, returns the
	 * NoneItem sentinel.
	 */
	private HsFieldItem decodeDefaultValue(HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr)
	{
		HsFieldItem fieldItem = HsNoneItem.NoneItem;
		String value = extAttr.getDefaultValue();		
		switch( fixeAttr.getFieldType() )
		{
			case INT8:
			case INT16:
			case INT32:
				fieldItem = new HsInt32Item();
				fieldItem.setString(value);		
				break;		
			case UINT8:
			case UINT16:
			case UINT32:			
				fieldItem = new HsUint32Item();
				fieldItem.setString(value);		
				break;							
			case INT64:
				fieldItem = new HsInt64Item();
				fieldItem.setString(value);		
				break;
			case UINT64:
				fieldItem = new HsUint64Item();
				fieldItem.setString(value);		
				break;
			case STRING:
				fieldItem = new HsStringItem();
				fieldItem.setString(value);		
				break;
			case BYTEVECTOR:
				fieldItem = new HsBytevectorItem();
				fieldItem.setString(value);		
				break;
			case RAWDATA:
				fieldItem = new HsBytevectorItem();
				fieldItem.setString(value);		
				break;
			case HSSEQUENCE:
				break;
		}
		return fieldItem;	
	}
	
	private HsFieldItem decodeField( byte[]buffer, int offset, HsFieldFixedAttr fixeAttr,
																		HsFieldExtAttr extAttr )
	{
		if( fixeAttr == null ||fixeAttr.getFieldType() == null )
		{
			// A missing attribute, or one with no type, is replaced before the switch reads it.
			fixeAttr = new HsFieldFixedAttr();
		}		
		
		// A type that has no case below returns the NoneItem sentinel.
		HsFieldItem fieldItem = HsNoneItem.NoneItem;
		switch( fixeAttr.getFieldType() )
		{
			case INT8:
			case INT16:
			case INT32:
				fieldItem = this.decodeInt32(buffer, offset,fixeAttr, extAttr);
				break;		
			case UINT8:
			case UINT16:
			case UINT32:			
				fieldItem = this.decodeUint32(buffer, offset,fixeAttr, extAttr);
				break;							
			case INT64:
				fieldItem = this.decodeInt64(buffer, offset,fixeAttr, extAttr);
				break;
			case UINT64:
				fieldItem = this.decodeUint64(buffer, offset,fixeAttr, extAttr);
				break;
			case STRING:
				fieldItem = this.decodeString(buffer, offset,fixeAttr, extAttr);
				break;
			case HSSEQUENCE:
				fieldItem = this.decodeSequence(buffer, offset,fixeAttr, extAttr);
				break;
			case BYTEVECTOR:
				fieldItem = this.decodeBytevector(buffer, offset,fixeAttr, extAttr);
				break;
			case RAWDATA:
				fieldItem = this.decodeBytevector(buffer, offset,fixeAttr, extAttr);
				break;
			case ARRAY:
				fieldItem = this.decodeArray(buffer, offset,fixeAttr, extAttr);
				break;
		}
		return fieldItem;		
	}
	
	/**
	 * Each decode helper builds a typed item that reads itself from the buffer at offset, and
	 * startParse treats the item's TotalBytes as the number of bytes it occupies.
	 */
	private HsFieldItem decodeArray(byte[]buffer, int offset, HsFieldFixedAttr fixeAttr,
			HsFieldExtAttr extAttr)
	{		
		HsArrayItem array = new HsArrayItem(buffer, offset, fixeAttr, extAttr);
		return array;
	}
	
	private HsCommSequenceItem decodeSequence(byte[]buffer, int offset, HsFieldFixedAttr fixeAttr,
												 HsFieldExtAttr extAttr)
	{
		// A sequence item parses its nested content with the template taken from the field's
		// extended attribute.
		HsRecordTemplate tpl = extAttr.getSequenceTemplate();
		HsCommSequenceItem record = new HsCommSequenceItem(buffer, offset, fixeAttr, extAttr, tpl);
		return record;
	}
	private HsInt64Item decodeInt64(byte[]buffer, int offset, HsFieldFixedAttr fixeAttr,
																		HsFieldExtAttr extAttr)
	{
		HsInt64Item item = new HsInt64Item(buffer, offset, fixeAttr, extAttr);
		return item;
	}
	
	private HsUint64Item decodeUint64(byte[]buffer, int offset, HsFieldFixedAttr fixeAttr,
														HsFieldExtAttr extAttr)
	{
		HsUint64Item item = new HsUint64Item(buffer, offset, fixeAttr, extAttr);
		return item;
	}
	
	private HsInt32Item decodeInt32(byte[]buffer, int offset, HsFieldFixedAttr fixeAttr,
															HsFieldExtAttr extAttr)
	{
		HsInt32Item item = new HsInt32Item(buffer, offset, fixeAttr, extAttr);
		return item;
	}
	
	private HsUint32Item decodeUint32(byte[]buffer, int offset, HsFieldFixedAttr fixeAttr,
			HsFieldExtAttr extAttr)
	{
		HsUint32Item item = new HsUint32Item(buffer, offset, fixeAttr, extAttr);
		return item;
	}
	
	private HsBytevectorItem decodeBytevector(byte[]buffer, int offset, HsFieldFixedAttr fixeAttr,
			HsFieldExtAttr extAttr)
	{
		HsBytevectorItem item = new HsBytevectorItem(buffer, offset, fixeAttr, extAttr);
		return item;
	}
	
	private HsStringItem decodeString(byte[]buffer, int offset, HsFieldFixedAttr fixeAttr,
			HsFieldExtAttr extAttr)
	{
		HsStringItem item = new HsStringItem(buffer, offset, fixeAttr, extAttr);
		return item;
	}

	/**
	 * Encodes the record as the pmap bytes followed by each existing field's bytes, in template
	 * order. Fields that are missing, or that report they do not exist, write nothing and leave
	 * their pmap bit clear.
	 */
	public byte[] serialize() 
	{		
		byte[] buffer = null;
		
		if( mTemplate == null )
			return new byte[0];
		
		int fieldCount = mTemplate.getFieldCount();		
		int pmapIdx = 0;
		HsFieldItem item = HsNoneItem.NoneItem;
		
		//计算pmap的字节数，最后一个byte的最高位置为1。
		int pmapSize = mTemplate.getPMapBytes(); 
		byte[]pmap = new byte[pmapSize];
		int i = 0;
		for(;i<pmap.length;i++)
			pmap[i] = 0x00;
		// Only the last pmap byte starts with its top bit set; for example, a 2-byte pmap starts
		// as 00 80 before field bits are added.
		if( pmap.length > 0 )
			pmap[pmap.length - 1] = (byte)0x80;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for( i = 0; i < fieldCount; i++ )
		{
			HsFieldExtAttr extAttr = mTemplate.getField(i);
			boolean inPmap = (extAttr.mShift&0x80)!=0;
			// Items are looked up by id in mFieldsMap, so values stored through the setters are
			// encoded even if they were never parsed.
			item = this.getItemByFieldId(extAttr.getFieldId());

			if( item == HsNoneItem.NoneItem || !item.isExist())
			{
				// A skipped tracked field still uses up its bit, which keeps later bits in the
				// same positions the parser counts.
				if( inPmap )
					pmapIdx++;
				continue;
			}
			
			if(inPmap)
			{
				Utils.setPmapValue(pmap, pmapIdx);
				pmapIdx++;
			}
			
			// A sequence item needs its template set before it can encode its nested records.
			try {
				//序列化sequence的字段时，需要设置recordtemplate.
				if( item instanceof HsCommSequenceItem )
				{
					((HsCommSequenceItem)item).setRecordTemplate(extAttr.getSequenceTemplate());
				}
				bos.write( item.serialize(extAttr.getPresence()) );
				
			}catch( IOException e ){
				e.printStackTrace();
			}			
		}
		
		// The result is the pmap followed by the field bytes, and the pmap variable is reused to
		// hold the field bytes.
		buffer = new byte[bos.size()+pmapSize];
		System.arraycopy(pmap, 0, buffer, 0, pmapSize);
		pmap = bos.toByteArray();
		System.arraycopy(pmap, 0, buffer, pmapSize, pmap.length);
		return buffer;				
	}
	
	public int getOffset() {
		return mOffset;
	}
	public void setOffset(int offset) {
		this.mOffset = offset;
	}

	/**
	 * Ids that are not in the map return the shared NoneItem sentinel, which callers test by
	 * identity.
	 */
	public HsFieldItem getItemByFieldId(int fieldId)
	{
		String idStr = String.valueOf(fieldId);
		return mFieldsMap.containsKey(idStr)?mFieldsMap.get(idStr):HsNoneItem.NoneItem;
	}
	/**
	 * Converts a template position to its field id and looks that id up. Without a template,
	 * returns NoneItem.
	 */
	public HsFieldItem getItemByFieldIndex(int idx) 
	{
		if( mTemplate != null )
		{
			int fieldId = mTemplate.getFieldId(idx);
			return getItemByFieldId(fieldId);
		}
		return HsNoneItem.NoneItem;
	}
	
	/**
	 * True only when the id has an item in the map and that item reports it exists.
	 */
	public boolean isFieldExist(int fieldId)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		return HsNoneItem.NoneItem != field ? field.isExist() : false;
	}
	
	/**
	 * For an unknown id, these value getters call through to NoneItem, so they return whatever
	 * that sentinel returns.
	 */
	public int getIntValue(int fieldId)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		return field.getInt32();
	}
	public long getInt64Value(int fieldId)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		return field.getInt64();
	}
	public String getStringValue(int fieldId)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		return field.getString();
	}
	public byte[] getRawdataValue(int fieldId)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		return field.getRawData();
	}
	
	
	
	public int getFieldCount()
	{
		return mTemplate != null ? mTemplate.getFieldCount() : 0;
	}
	
	/**
	 * Only mFieldsMap is updated, which is enough for lookups and for serialize.
	 */
	public void addItem( int fieldId, HsFieldItem item )
	{
		mFieldsMap.put(""+fieldId, item);
	}
	/**
	 * Returns the item already stored for the id, or creates a sequence item that uses this
	 * record's own template.
	 */
	public HsCommSequenceItem newSequenceField(int fieldId)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		if( HsNoneItem.NoneItem == field )
		{
			field = new HsCommSequenceItem();
			((HsCommSequenceItem)field).setRecordTemplate(mTemplate);
			addItem(fieldId, field);
		}
		return (HsCommSequenceItem)field;
	}
	/**
	 * Each setter reuses the item already stored for the id and creates an item of its own type
	 * only when none exists, so an existing item keeps its type.
	 */
	public void setUint32Value(int fieldId, long value)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		if( HsNoneItem.NoneItem == field )
		{
			field = new HsUint32Item();
			addItem(fieldId,field);
		}
		field.setUint32(value);
	}
	public void setUint64Value(int fieldId, long value)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		if( HsNoneItem.NoneItem == field )
		{
			field = new HsUint64Item();
			addItem(fieldId,field);
		}
		field.setUint32(value);
	}
	public void setFieldValue(int fieldId, int value)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		if( HsNoneItem.NoneItem == field )
		{
			field = new HsInt32Item();
			addItem(fieldId,field);
		}
		field.setInt32(value);
	}
	
	public void setFieldValue(int fieldId, long value)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		if( HsNoneItem.NoneItem == field )
		{
			field = new HsInt64Item();
			addItem(fieldId,field);
		}
		field.setInt64(value);
	}
	
	public void setFieldValue(int fieldId, byte[]value)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		if( HsNoneItem.NoneItem == field )
		{
			field = new HsBytevectorItem();
			addItem(fieldId,field);
		}
		field.setRawData(value);
	}
	public void setFieldValue(int fieldId, String value)
	{
		HsFieldItem field = getItemByFieldId(fieldId);
		if( HsNoneItem.NoneItem == field )
		{
			field = new HsStringItem();
			addItem(fieldId,field);
		}
		field.setString(value);
	}
	/**
	 * Returns the live map, so changes made by callers affect later lookups and serialize.
	 */
	public HashMap<String, HsFieldItem> getmFieldsMap() {
		return mFieldsMap;
	}	
}
