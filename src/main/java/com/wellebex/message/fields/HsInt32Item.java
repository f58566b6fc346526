/*
 * Decodes and encodes signed integers in a stop-bit form: 7 data bits per byte, with the high bit
 * set only on the last byte. The value is held as a long so the unsigned and 64-bit subclasses
 * reuse this storage, and each of them overrides parse, which the constructor calls, to pick its
 * own decoder. Non-negative values in optional fields are encoded one higher.
 */
package com.wellebex.message.fields;

import com.wellebex.message.Utils;
import com.wellebex.message.template.HsFieldExtAttr;
import com.wellebex.message.template.HsFieldFixedAttr;
import com.wellebex.message.template.HsFieldFixedAttr.FieldType;
import com.wellebex.message.template.HsFieldPresence;

/**
 * 带符号32字段
 *
 */
public  class HsInt32Item extends HsFieldItem {
    protected long mValue;

    public HsInt32Item(){
        fieldType = FieldType.INT32;
    }

    protected void parse(byte[] buffer, int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr){
        HsFieldPresence presence = HsFieldPresence.mandatory;
        // When fixed attributes are given, presence comes from extAttr, so extAttr must then be
        // non-null; the decoder fills this item, and callers read its value, TotalBytes and
        // presence afterwards.
        if (fixeAttr == null){
            fieldType = FieldType.INT32;
        }else{
            presence = extAttr.getPresence();
        }
        Utils.DecodeInt32(buffer,offset,presence,this);
    }

    public HsInt32Item(byte[] buffer,int offset, HsFieldFixedAttr fixeAttr, HsFieldExtAttr extAttr) {
        super(buffer,offset,fixeAttr,extAttr);
        parse(buffer, offset, fixeAttr, extAttr);
    }

    @Override
    public String getString(){
        return String.valueOf(this.mValue);
    }

    @Override
    public void setString(String value){
        if (!Utils.isEmpty(value)){
            this.mValue = Long.parseLong(value);
            // Long.parseLong throws NumberFormatException on non-numeric text; empty input changes
            // nothing.
            super.setUint32(mValue);
        }
    }
    @Override
    public int getInt32(){
        // Keeps only the low 32 bits, so 4294967295 reads back as -1.
        return (int) mValue;
    }

    @Override
    public void setInt32(int value){
        super.setInt32(value);
        this.mValue = value;
    }

    @Override
    public long getUint32(){
        return mValue;
    }

    @Override
    public void setUint32(long value){
        mValue = value;
        super.setUint32(value);
    }

    @Override
    public long getInt64(){
        return this.mValue;
    }

    public void increment(long incValue) {
        this.mValue += incValue;
    }
    /**
     * 序列化完成带符号的32位字段 到字节流中
     * @param presence
     * @return byte[]
     */
    @Override
    public byte[] serialize(HsFieldPresence presence) {
        long value = this.mValue;
        byte buffer[] = null;
        if (value < 0){
            int bytes = Utils.GetBytesInt32Negative((int)value);
            int i = bytes;

            buffer = new byte[bytes];

            do{
                buffer[--i] = (byte)(value & 0x7F);
                value >>= 7;
            }while (value != -1);

            // If bit 6 of the top group is clear, a 0x7F byte is prepended so the value still
            // reads as negative; -1 needs no extra byte and encodes as 0xFF.
            if ((buffer[i] & 0x40) == 0){
                buffer[--i] = (byte) 0x7f;
            }
            buffer[bytes - 1] |= (byte)0x80;
        }
        else{
            // In an optional field the maximum int produces no bytes at all.
            if (value == 0x7fffffff && HsFieldPresence.optional == presence){
                buffer = null;
            }else{
                if (HsFieldPresence.optional == presence){
                    value ++;
                }
                int bytes = Utils.GetBytesInt32Positive((int) value);
                int i = bytes;

                buffer  = new byte[bytes];

                do{
                    buffer[--i] = (byte)(value & 0x7F);
                    value >>= 7;
                }while (value != 0);

                // A set bit 6 would read as a sign, so a 0x00 byte is prepended; with two bytes,
                // 300 encodes as 0x02 0xAC and 64 as 0x00 0xC0.
                if ((buffer[i] & 0x40) != 0){
                    buffer[--i] = (byte) 0x00;
                }
                buffer[bytes -1] |= (byte)0x80;
            }
        }
        return buffer;
    }
    @Override
    public HsInt32Item cloneField(){
        HsInt32Item cloneItem;
        try {
            // Building through the runtime class keeps a subclass clone of the same type, with a
            // plain HsInt32Item as fallback.
            cloneItem = getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            cloneItem = new HsInt32Item();
        }
        cloneItem.fieldType = fieldType;
        cloneItem.mIsExist = mIsExist;
        cloneItem.mValue = mValue;
        cloneItem.TotalBytes = TotalBytes;

        return cloneItem;
    }
}
