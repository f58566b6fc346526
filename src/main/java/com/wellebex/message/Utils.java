/*
 * Static helpers for a binary message codec. They cover stop-bit integer decoding, presence-map
 * bit tests, estimating how many bytes a value needs when encoded, and fixed-width byte-order
 * conversion. Decoding starts with GetBlockLength, which finds how many bytes a field spans. The
 * four Decode methods then fold 7 data bits per byte into a value, undo the optional-field offset,
 * and store the value, presence flag and byte count in the item passed in. The GetBytes methods
 * compare a value against the static border tables, the only shared data, which no method here
 * writes.
 */
package com.wellebex.message;

import com.wellebex.message.fields.HsInt32Item;
import com.wellebex.message.fields.HsInt64Item;
import com.wellebex.message.fields.HsUint32Item;
import com.wellebex.message.fields.HsUint64Item;
import com.wellebex.message.template.HsFieldPresence;

/**
 * All members are static. Each border table holds, per encoded byte count, the largest value that
 * still fits, or for negatives the smallest.
 */
public class Utils {

    // Int32最大编码临界值 -- 正数
    final static int[] g_Int32EncodeBorderPositive = { 0x3F, 0x1FFF, 0xFFFFF,
            0x7FFFFFF };
    // Int32最大编码临界值 -- 负数
    final static int[] g_Int32EncodeBorderNegative = { 0xFFFFFFC0, 0xFFFFE000,
            0xFFF00000, 0xF8000000 };
    // Uint32最大编码临界值
    final static long[] g_Uint32EncodeBorder = { 0x7FL, 0x3FFFL, 0x1FFFFFL,
            0xFFFFFFFL };
    
    /* convert to little endian: 4 bytes array */
    public static byte[] intToLittleEndianBytes(int inPutNum) {
        // Least significant byte goes first, so 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
        return new byte[] { (byte) (inPutNum & 0xFF),
                (byte) ((inPutNum >> 8) & 0xFF), (byte) ((inPutNum >> 16) & 0xFF),
                (byte) ((inPutNum >> 24) & 0xFF) };
    }

    /* convert little endian bytes to integer, only the low three bytes are read */
    public static int LittleEndianBytesToInt(byte[] bArr) {
        // Only bytes 0 to 2 are read, so the array needs at least three elements and the top byte
        // of the result is always 0. For example, {0x78, 0x56, 0x34} gives 0x345678.
        int s = 0;
        s += bArr[0] & 0xFF;
        s += ((bArr[1] << 8) & 0xFF00);
        s += ((bArr[2] << 16) & 0xFF0000);
        return s;
    }

    public static boolean isEmpty(String string)
    {
        return string == null || string.length() == 0 ? true : false;
    }

    /*******************************************************************
     * 
     * 基本函数
     * 
     *******************************************************************
     */

    /**
     * pmap字段判断函数
     * 判断位图对应映射位是否对应值为1
     */
    public static boolean haveValue(byte[] pByBuffer, int pIndex, int pOffset){
        
        boolean bResult = true;
        
        // Each pmap byte carries seven flag bits, highest data bit (0x40) first, so index 9 maps
        // to byte 1, mask 0x10. pOffset is where the pmap starts in the buffer.
        int iNumBytes = pIndex / 7;
        int iBitIndex = 6 - (pIndex % 7);
        
        // An index past the end of the buffer counts as an unset bit instead of throwing.
        if (iNumBytes + pOffset < pByBuffer.length){
            if ((pByBuffer[iNumBytes + pOffset] & (1 << iBitIndex)) == 0){
                bResult = false;
            }
        }
        else{
            bResult = false;
        }
        
        return bResult;
    }
      
    /**
     * pmap字段值设置函数
     * 设置位图对应映射位的对应值为1
     */
    public static void setPmapValue(byte[] pByBuffer, int pIndex){
        // Same 7-bits-per-byte mapping as haveValue but with no offset, since the buffer is the
        // pmap itself. An index beyond its length is silently ignored.
        int iNumBytes = pIndex / 7;
        if (iNumBytes < pByBuffer.length){
            int iBitIndex = 6 - (pIndex % 7);
            pByBuffer[iNumBytes] |= (1 << iBitIndex);
        }
    }
    
    
    
    /**
     * 将4byte array转成uint32，中间不允许有符号位
     * 
     * @param buf
     *            byte[]
     * @param asc
     *            boolean append is asc
     * @throws IllegalArgumentException
     * @return int
     */
    public static int getUint32(final byte[] buf, final int offset,
            final boolean asc) {
        // Both checks throw IllegalArgumentException before any byte is read.
        if (buf == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        
        if (buf.length - offset < 4) {
            throw new IllegalArgumentException("byte array size < 4 !");
        }
        
        int r = 0;

        // asc: read the bytes in reverse order
        if (asc) {
            // Walking from offset+3 down to offset leaves buf[offset] in the low byte. {01, 02,
            // 03, 04} gives 0x04030201 when asc and 0x01020304 otherwise.
            for (int i = 3; i >= 0; i--) {
                r <<= 8;
                r |= (buf[offset + i] & 0xFF);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                r <<= 8;
                r |= (buf[offset + i] & 0xFF);
            }
        }

        return r;
    }

    /*******************************************************************
     * 
     * (Int32型别操作)
     * 
     *******************************************************************
     */
   public static int DecodeUint32(byte[] pByBuffer, int pIndex,
            HsFieldPresence pPresence, HsUint32Item pItem) {
        int iLength = GetBlockLength(pByBuffer, pIndex);
        
        // GetBlockLength returns 0 when no stop byte is found; the item is then marked absent and
        // its value and TotalBytes are left as they were.
        if (iLength <= 0) {
            pItem.setExist(false);
            return iLength;
        }

        pItem.setExist(true);
        long llResult = 0;

        // 将字节转换成Int32值
        for (int i = 0; i < iLength - 1; i++) {
            // Non-final bytes have bit 0x80 clear, because GetBlockLength stops at the first byte
            // where it is set. OR-ing the raw byte therefore adds only its 7 data bits, with no
            // sign extension.
            llResult <<= 7;
            llResult |= pByBuffer[i + pIndex];
        }

        llResult <<= 7;
        // The final byte is masked to drop its stop bit. For example, 0x01 0x82 decodes to 1<<7 |
        // 2 = 130.
        llResult |= ((pByBuffer[iLength - 1 + pIndex]) & 0x7F);

        // 当字段是可选字段时
        if (HsFieldPresence.optional == pPresence) {
            // Optional fields are encoded as value plus one so that 0 can mean absent. 130 is
            // stored as 129, while 0 marks the item absent and stays 0.
            if (llResult > 0) {
                llResult--;
            } else if (llResult == 0) {
                pItem.setExist(false);
            }
        }

        pItem.setUint32(llResult);
        // TotalBytes and the return value both hold the encoded width, so the next field starts at
        // pIndex + iLength.
        pItem.TotalBytes = iLength;
        return iLength;
    }

   
   public static int DecodeInt32(byte[] pByBuffer, int pIndex,
            HsFieldPresence pPresence, HsInt32Item pItem) {

        int iLength = GetBlockLength(pByBuffer, pIndex);
        int iResult = 0;
        
        // A missing stop byte returns 0 without touching pItem, so its earlier presence flag and
        // value remain.
        if (iLength <= 0) {
            return iLength;
        }

        // 进行解码
        pItem.setExist(true);

        // Bit 0x40 of the first byte is the sign. Starting from all ones keeps the upper bits set
        // as the 7-bit groups are shifted in: the single byte 0xFF gives -1 and 0xC0 gives -64.
        if ((pByBuffer[pIndex] & 0x40) != 0) { // 判断符号位
            iResult = 0xFFFFFFFF;
        }

        // 将字节转换成Int32值
        for (int i = 0; i < iLength - 1; i++) {
            iResult <<= 7;
            iResult |= pByBuffer[i + pIndex];
        }

        iResult <<= 7;
        iResult |= ((pByBuffer[pIndex + iLength - 1]) & 0x7F);

        // 当字段是可选字段时
        if (HsFieldPresence.optional == pPresence) {
            // Only positive values are decremented. Negatives pass unchanged, and 0 flags the item
            // absent.
            if (iResult > 0) {
                iResult--;
            } else if (iResult == 0) {
                pItem.setExist(false);
            }
        }
        
        pItem.setInt32(iResult);
        pItem.TotalBytes = iLength;

        return iLength;

    }   
    
   /**
    * 将第一个连续的停止位字节的数量返回。
    * @param pByBuffer
    * @param pIndex
    * @return 占据的字节的数量
    */
    public static int GetBlockLength(byte[] pByBuffer, int pIndex) {
        // The scan moves forward from pIndex to the first byte with bit 0x80 set and counts that
        // byte too, so 0x01 0x82 gives 2. Reaching the end of the buffer first returns 0, which
        // the Decode methods treat as no value.
        int iLength = 0;
        int i = pIndex;
        while (iLength + pIndex < pByBuffer.length) {
            if ((pByBuffer[i] & 0x80) != 0) {
                return iLength + 1;
            }
            i++;
            iLength++;
        }
        return 0;
    }
   
   
    /*******************************************************************
     * 
     * (Int64型别操作)
     * 
     *******************************************************************
     */
   public static int DecodeInt64(byte[] pByBuffer, int pIndex, HsFieldPresence pPresence, HsInt64Item pItem){
       int iLength = GetBlockLength(pByBuffer, pIndex);
       
       if (iLength <= 0){
           pItem.setExist(false);
           return iLength;
       }
       
       pItem.setExist(true);
       
       long llResult = 0;
       
       // Same sign fill as DecodeInt32, widened to 64 bits.
       if ((pByBuffer[pIndex] & 0x40) != 0){
           llResult = 0xFFFFFFFFFFFFFFFFL;
       }
       
       //将字节转换成Int64值
       for (int i = 0;i < iLength - 1;i++){
           llResult <<= 7;
           llResult |= pByBuffer[i + pIndex];
       }
       
       llResult <<= 7;
       llResult |= (pByBuffer[iLength - 1 + pIndex] & 0x7F);
       
       //当字段是可选字段时
       if (HsFieldPresence.optional == pPresence){
           // Same optional-field rule as the 32-bit decoders: positives drop by one, and 0 means
           // absent.
           if (llResult > 0){
               llResult--;
           }
           else if (llResult == 0){
               pItem.setExist(false);
           }
       }
       
       pItem.setInt64(llResult);
       pItem.TotalBytes = iLength;
       
       return iLength;
   }
   
   public static int DecodeUint64(byte[] pByBuffer, int pIndex, HsFieldPresence pPresence, HsUint64Item pItem){
       // There is no sign fill here. The value is built up from zero and stored through setInt64.
       long llResult = 0; 
       int iLength = GetBlockLength(pByBuffer, pIndex);
       
       if (iLength <= 0){
           pItem.setExist(false);
           return iLength;
       }
       
       pItem.setExist(true);
       
       //将字节转换成Int64值
       for (int i = 0;i < iLength - 1;i++){
           llResult <<= 7;
           // Safe to OR unmasked, as in DecodeUint32, because only the last byte carries bit 0x80.
           llResult |= pByBuffer[i + pIndex];
       }
       
       llResult <<= 7;
       llResult |= (pByBuffer[pIndex + iLength - 1] & 0x7F);
       
       //当字段是可选字段时
       if (HsFieldPresence.optional == pPresence){
           if (llResult > 0){
               llResult--;
           }
           else if (llResult == 0){
               pItem.setExist(false);
           }
       }
       
       pItem.setInt64(llResult);
       pItem.TotalBytes = iLength;
       
       return iLength;
   }
   
   
	   /*******************************************************************
	    * 
	    * (Int32型别操作 -- 数据长度处理)
	    * 
	    *******************************************************************
	    */
	    public static int GetBytesInt32Negative(int mValue) {
	
	        // Each byte holds 7 bits, one of which in the first byte is the sign. The first border
	        // the value is at or above gives the count, so -64 returns 1 and -65 returns 2.
	        for (int iTemp = 0; iTemp < g_Int32EncodeBorderNegative.length; iTemp++) {
	            if (mValue >= g_Int32EncodeBorderNegative[iTemp]) {
	                return iTemp + 1;
	            }       
	        }       
            // Values below 0xF8000000 (-134217728) need more than 27 data bits and take a fifth
            // byte.
            return 5;
	    }   
	    
	    
	    public static int GetBytesInt32Positive(int mValue) {
    
	        // The sign bit costs one bit, so one byte holds up to 0x3F. 100 returns 2, and
	        // anything above 0x7FFFFFF returns 5.
	        for (int iTemp = 0; iTemp < g_Int32EncodeBorderPositive.length; iTemp++) {
	            if (mValue <= g_Int32EncodeBorderPositive[iTemp]) {
	                return iTemp + 1;
	            }   
	        }
	        return 5;
	    }   
	    
	    public static int GetBytesUint32(long mValue) {  
	
	    	 // Without a sign bit each byte holds a full 7 bits: 0x7F fits in one byte, 200 needs
	    	 // 2, and above 0xFFFFFFF the result is 5.
	    	 for ( int iTemp = 0; iTemp < g_Uint32EncodeBorder.length; iTemp++) {
	    		 if (mValue <= g_Uint32EncodeBorder[iTemp]) {
	    			 return iTemp + 1;
	    		 }
	         }   
	    	 
	    	 return 5;
	    }   
	   
	    
   
	   /*******************************************************************
	    * 
	    * (Int64型别操作 -- 数据长度处理)
	    * 
	    *******************************************************************
	    */
	   // Int64最大编码临界值 -- 正数
	   final static long[] g_Int64EncodeBorderPositive = { 0x3FL, 0x1FFFL,
	           0xFFFFFL, 0x7FFFFFFL, 0x3FFFFFFFFL, 0x1FFFFFFFFFFL,
	           0xFFFFFFFFFFFFL, 0x7FFFFFFFFFFFFFL, 0x3FFFFFFFFFFFFFFFL };
	
	   // Int64最大编码临界值 -- 负数
	   final static long[] g_Int64EncodeBorderNegative = { 0xFFFFFFFFFFFFFFC0L,
	           0xFFFFFFFFFFFFE000L, 0xFFFFFFFFFFF00000L, 0xFFFFFFFFF8000000L,
	           0xFFFFFFFC00000000L, 0xFFFFFE0000000000L, 0xFFFF000000000000L,
	           0xFF80000000000000L, 0xC000000000000000L };
	
	   // Uint64最大编码邻界值
	   final static long[] g_Uint64EncodeBorder = { 0x7FL, 0x3FFFL, 0x1FFFFFL,
	           0xFFFFFFFL, 0x7FFFFFFFFL, 0x3FFFFFFFFFFL, 0x1FFFFFFFFFFFFL,
	           0xFFFFFFFFFFFFFFL, 0x7FFFFFFFFFFFFFFFL };
	
	   /**
	    * 返回Int64类型在解码后实际占用的字节数
	    * 
	    * @param mValue
	    *            Int64值
	    * 
	    * @return 字节数
	    */
	    public static int GetBytesInt64Negative(long mValue) { 	
	
	        // Borders grow by 7 bits per byte, from 6 data bits up to 62 across nine entries. A
	        // value below the last border needs 10 bytes.
	        for (int iTemp = 0; iTemp < g_Int64EncodeBorderNegative.length; iTemp++) {
	            if (mValue >= g_Int64EncodeBorderNegative[iTemp]) {
	                return iTemp + 1;
	            }
	        }
	        return 10;
	    }
    
	    public static int GetBytesInt64Positive(long mValue) {
    
	        // Walks the same nine widths as the negative table, so 0x40 returns 2 and anything
	        // above 0x3FFFFFFFFFFFFFFF returns 10.
	        for (int iTemp = 0; iTemp < g_Int64EncodeBorderPositive.length; iTemp++) {
	            if (mValue <= g_Int64EncodeBorderPositive[iTemp]) {
	                return iTemp + 1;
	            }
	        }
	        return 10;
	    }   
	    
	    public static int GetBytesUint64(long mValue) {
	
	        // Each border is 7 more bits than the one before. For example, 0x4000 exceeds 0x3FFF
	        // and returns 3.
	        for (int iTemp = 0; iTemp < g_Uint64EncodeBorder.length; iTemp++) {
	            if (mValue <= g_Uint64EncodeBorder[iTemp]) {
	                return iTemp + 1;
	            }
	        }
	        
	        return 10;
	    }
   
   
       /*******************************************************************
        * 
        * short/int 与字节数组的互相转换
        * 
        *******************************************************************
        */
   
	    public final static  short getShort(final byte[] buf, final int offset, final boolean asc) {
	        if (buf == null) {
	            throw new IllegalArgumentException("byte array is null!");
	        }
	        if (buf.length-offset < 2) {
	            throw new IllegalArgumentException("byte array size < 2 !");
	        }
	        short r = 0;
	        // When asc, buf[offset+1] is read first, so buf[offset] ends up in the low byte:
	        // {0x12, 0x34} gives 0x3412 when asc and 0x1234 otherwise. The compound shift narrows
	        // back to short on each step.
	        if (asc) {
	            for (int i = (offset+1); i >= offset; i--) {
	                r <<= 8;
	                r |= (buf[i] & 0x00ff);
	            }
	        } else {
	            for (int i = 0; i < 2; i++) {
	                r <<= 8;
	                r |= (buf[offset + i] & 0x00ff);
	            }
	        }
	        return r;
	    
	    }

   
	    public final static byte[] getShortBytes(short s, final boolean asc) {
	        byte[] buf = new byte[2];
	        // When asc, the low byte is written first (little-endian); otherwise it goes to
	        // buf[1]. The arithmetic shift keeps sign bits in s, but only the low byte is taken
	        // each pass.
	        if (asc) {
	            for (int i = 0; i < buf.length; i++) {
	                buf[i] = (byte) (s & 0x00FF);
	                s >>= 8;
	            }
	        } else {
	            for (int i = buf.length - 1; i >= 0; i--) {
	                buf[i] = (byte) (s & 0x00FF);
	                s >>= 8;
	            }
	        }
	        return buf;
	    }

	    public final static int getInt(final byte[] buf, final int offset, final boolean asc) {
	        if (buf == null) {
	            throw new IllegalArgumentException("byte array is null!");
	        }
	        
	        if (buf.length-offset < 4) {
	            throw new IllegalArgumentException("byte array size < 4 !");
	        }
    
	        int r = 0;
	        // Same byte-order rule as getUint32: asc puts buf[offset] in the least significant
	        // byte.
	        if (asc) {
	            for (int i = 3; i >= 0; i--) {
	                r <<= 8;
	                r |= (buf[offset + i] & 0x000000ff);
	            }
	        } else {
	            for (int i = 0; i < 4; i++) {
	                r <<= 8;
	                r |= (buf[offset + i] & 0x000000ff);
	            }
	        }
	        return r;
	    }
	    
	    public final static byte[] getIntBytes(int s, final boolean asc) {
	        byte[] buf = new byte[4];
	        // 0x01020304 gives {04, 03, 02, 01} when asc and {01, 02, 03, 04} otherwise.
	        if (asc) {
	            for (int i = 0; i < buf.length; i++) {
	                buf[i] = (byte) (s & 0x000000FF);
	                s >>= 8;
	            }
	        } else {
	            for (int i = buf.length - 1; i >= 0; i--) {
	                buf[i] = (byte) (s & 0x000000FF);
	                s >>= 8;
	            }
	        }
	        return buf;
	    }
   
   
   
}
