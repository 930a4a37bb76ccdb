/*
 * Static helpers for parsing, number formatting and rounding, fixed-width printed text, hashing,
 * AES encryption and pattern checks. The byte-length helpers truncateBytes, trimBytesFromStart and
 * padText measure text in AppSettings.dbCharset, or GBK when that is blank, so a wide character
 * counts by its encoded size. generateCode chains encryptToHex, md5Digest and lettersToNumbers to
 * turn a station code into a numeric code. The parseXOrZero methods return 0 instead of throwing
 * on blank or malformed input.
 */
package cn.braretra.util;

import android.content.Context;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringUtil
{
	/**
	 * ".##" drops a zero integer part and trailing zeros, so 0.5 formats as ".5" and 2.10 as
	 * "2.1".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat(".##");
	
	/**
	   * 字节转换为M
	   */
	  public static double bytesToMegabytes(long bytes) {
	    return bytes / (1024.0 * 1024.0);
	  }

	/**
	 * Both values go through toString, so the sum uses their printed decimal form: 0.1 + 0.2 gives
	 * 0.3, not 0.30000000000000004. A null argument throws NullPointerException.
	 */
	public static Double addPrecise(Double v1, Double v2) {
        BigDecimal bg1 = new BigDecimal(v1.toString());
        BigDecimal bg2 = new BigDecimal(v2.toString());
        return bg1.add(bg2).doubleValue();
    }

	public static Object firstNonNull(Object o1, Object o2) {
		return o1 != null ? o1 : o2;
	}

	/**
	 * Compares the exact value with its int part, so whole numbers print with no decimals (3.0
	 * gives "3") and others use decimalFormat (2.5 gives "2.5").
	 */
	public static String formatDecimal(double rate) {
		BigDecimal bd = new BigDecimal(rate);
		Integer rateInt = Double.valueOf(rate).intValue();
		if (bd.compareTo(new BigDecimal(rateInt)) == 0) {
			return rateInt+"";
		}
		return decimalFormat.format(rate);
	}

	public static String intToText(int n)
	{
	    return ""+n+"";
	}

	/**
	 * Falls back to "$" when no unit is saved or the saved value is empty.
	 */
	public static String getCurrencyUnit(Context context) {
		String c = AppSettings.getSavedInfo(context, "defaultcurrencyunit");
		return pickString(c == null || c.equals(""),"$",c);
	}

	/**
	 * Maps the four known codes to localized strings, ignoring case; any other value, including
	 * null, comes back unchanged.
	 */
	public static String translateOrderType(Context context, String ordertype) {
		if ("HERE".equalsIgnoreCase(ordertype)) {
			ordertype = context.getString(R.string.print_bill_here);
		}else if ("TOGO".equalsIgnoreCase(ordertype)) {
			ordertype = context.getString(R.string.print_bill_togo);
		}else if ("PICKUP".equalsIgnoreCase(ordertype)) {
			ordertype = context.getString(R.string.print_bill_pickup);
		}else if ("DELIVERY".equalsIgnoreCase(ordertype)) {
			ordertype = context.getString(R.string.print_bill_delivery);
		}
		return ordertype;
	}

	public static String doubleToText(Double d)
    {
        return ""+d+"";
    }
	
	
	/**
	 * Upper-cases the station code, AES-encrypts it with a fixed key to hex, takes the lowercase
	 * MD5 hex of that and keeps its first 16 characters. lettersToNumbers then turns a–f into 1–6,
	 * so the result is always 16 digits.
	 */
	public static String generateCode(String stationCode) throws NoSuchAlgorithmException
	{
		return lettersToNumbers(md5Digest(encryptToHex(stationCode.toUpperCase(), "YOUR_CODE_KEY")).substring(0, 16));
    }
	
	public static String formatWithPattern(String pattern, double d)
	{
        // Moves the value 1e-8 away from zero before DecimalFormat's half-even rounding, so a
        // double stored just below its decimal form rounds up: formatWithPattern("#0.00", 2.675)
        // gives "2.68".
        return new java.text.DecimalFormat(pattern).format((d > 0) ? d + 0.00000001 : (d < 0) ? d - 0.00000001 : d);
    }

	//从右侧删除字符直至字节长度不超过byteLength
	public static String truncateBytes(String source, int byteLength)
	{
		if (source == null) {
			source = "";
		}
		// Measures bytes in the database charset so the result fits a byte-sized column; in GBK a
		// Chinese character takes 2 bytes.
		String dbCharset = AppSettings.dbCharset;
		if (isBlank(dbCharset)) {
			dbCharset = "GBK";
		}
		// The platform-default byte count is kept only when dbCharset is not a supported encoding.
		int wordLength = source.getBytes().length;
		try {
			wordLength = source.getBytes(dbCharset).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (wordLength > byteLength) {
			// Drops one char from the end per pass and re-measures. With byteLength 5, "ab中文" (6
			// GBK bytes) loses 文 and stops as "ab中" at 4 bytes.
			while (wordLength > byteLength) {
				wordLength = source.length();
				String tmp = source.substring(0, (source.length()-1));
				source = tmp;
				try {
					wordLength = source.getBytes(dbCharset).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return source;
	}

	/**
	 * Returns the AES ciphertext of the UTF-8 bytes as upper-case hex, keyed by toAesKey(seed).
	 */
	public static String encryptToHex(String data, String seed) {
		// hex(AES(data))
		byte[] passwordData = null;
		try {
			passwordData = data.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] encryptData = aesEncrypt(passwordData, seed);
		String encryptedData = bytesToHex(encryptData);
		return encryptedData;
	}
	
	/**
     * AES加密
     */
    public static byte[] aesEncrypt(byte[] content, String keyStr) {
        byte[] encryptedText = null;
        try {
            SecretKeySpec key = toAesKey(keyStr);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedText = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return encryptedText;
    }
    
    /**
     * 转化为AES密钥，不足32位补0，超出部分截掉
     */
    private static SecretKeySpec toAesKey(String key) {
        // Null becomes empty, then the string is padded with '0' or cut to exactly 32 characters.
        // For an ASCII key that is 32 UTF-8 bytes, an AES-256 key.
        String myKey = (key == null) ? "" : key;
        StringBuffer buffer = new StringBuffer(32);
        buffer.append(myKey);
        while (buffer.length() < 32) {
            buffer.append("0");
        }
        if (buffer.length() > 32) {
            buffer.setLength(32);
        }
        byte[] keyData = null;
        try {
            keyData = buffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(keyData, "AES");
    }

	//每行所占空格数,content='L':靠左对齐;'R':靠右对齐;'C':居中对齐
	public static String padText(String operand, String content, int nums, int rate, boolean isOmit)
	{
		// The target width is nums / rate bytes in the db charset. gap is the number of spaces
		// needed to reach it and is clamped at 0 for text already too long.
		if (operand == null) {
			operand = "";
		}
		String dbCharset = AppSettings.dbCharset;
		if (isBlank(dbCharset)) {
			dbCharset = "GBK";
		}
		int wordLength = operand.getBytes().length;
		try {
			wordLength = operand.getBytes(dbCharset).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int gap = (nums / rate) - wordLength;
		// 判定空格前后的顺序
		if (gap < 0) { // 若gap小于0，不加空格
			gap = 0;
		}
		// Left: pads after the text. "ab" with nums 20 and rate 1 gives "ab" plus 18 spaces. With
		// isOmit, text longer than the width is cut from the end.
		if (content.equalsIgnoreCase("L")) {
			operand += spaces(gap);
			if (isOmit) {
				operand = truncateBytes(operand, nums / rate);
			}
		} else if (content.equalsIgnoreCase("R")) {
			// Right alignment trims from the start, keeping the tail of overlong text.
			operand = spaces(gap) + operand;
			if (isOmit) {
				operand = trimBytesFromStart(operand, nums / rate);
			}
		} else if (content.equalsIgnoreCase("C")) {
			// Integer halving makes an odd gap leave one byte unfilled: gap 5 puts 2 spaces on
			// each side. An alignment letter other than L, R or C returns the text unpadded.
			String gapStr = spaces(gap / 2);
			operand = gapStr + operand + gapStr;
			if (isOmit) {
				operand = truncateBytes(operand, nums / rate);
			}
		}
		return operand;
	}

	public static int[] getCurrentTimeParts()
	{
		Calendar calendar = Calendar.getInstance();
	    // Calendar numbering: week runs 1 (Sunday) to 7 (Saturday), and hour is 0–23.
	    int week = calendar.get(Calendar.DAY_OF_WEEK);
	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    int minute = calendar.get(Calendar.MINUTE);
	    
	    return new int[]{week,hour,minute};
	}

	public static Double subtractPrecise(Double v1, Double v2) {
        BigDecimal bg1 = new BigDecimal(v1.toString());
        BigDecimal bg2 = new BigDecimal(v2.toString());
        return bg1.subtract(bg2).doubleValue();
    }

	public static String spaces(int intCount)
	{
	    if (intCount <= 0)
	    {
	    	return "";
	    }
	    String str = "";
	    for (int i = 0;i < intCount;i++){
	    	str = str + " ";
	    }
	    return str;
	}

	//去掉文件名内不允许存在的符号
	public static String stripSymbols(String str)
	{
		// Blank input gives "". Otherwise path and wildcard characters are removed, plus every
		// space, parenthesis, hyphen and comma.
		if (isBlank(str))
	    {
	    	return "";
	    }
		str = str.replace("\\", "");
		str = str.replace("/", "");
		str = str.replace(":", "");
		str = str.replace("?", "");
		str = str.replace("*", "");
		str = str.replace(">", "");
		str = str.replace("<", "");
		str = str.replace("|", "");
		str = str.replace(" ", "");
		str = str.replace("(", "");
		str = str.replace(")", "");
		str = str.replace("  ", "");
		str = str.trim();
		return str.replace("*","").replace("-","").replace(",","").trim();
	}

	//去掉文件名内不允许存在的符号（不含括号、横线和逗号）
	public static String stripFileNameChars(String str)
	{
		if (isBlank(str))
	    {
	    	return "";
	    }
		// Like stripSymbols but keeps parentheses, hyphens and commas; spaces are still removed.
		return str.replace("\\", "").replace("/", "").replace(":", "").replace("?", "").replace("*", "")
				.replace(">", "").replace("<", "").replace("|", "").replace(" ", "").trim();
	}

	//从左侧删除字符直至字节长度不超过byteLength
	public static String trimBytesFromStart(String source, int byteLength)
	{
		// Same loop as truncateBytes, but removes the first char on each pass so the tail is kept.
		if (source == null) {
			source = "";
		}
		String dbCharset = AppSettings.dbCharset;
		if (isBlank(dbCharset)) {
			dbCharset = "GBK";
		}
		int wordLength = source.getBytes().length;
		try {
			wordLength = source.getBytes(dbCharset).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (wordLength > byteLength) {
			while (wordLength > byteLength) {
				wordLength = source.length();
				String tmp = source.substring(1);
				source = tmp;
				try {
					wordLength = source.getBytes(dbCharset).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return source;
	}

	public static String defaultIfBlank(String value, String defaultValue)
    {
        if (!isBlank(value)) return value;
        else return defaultValue;
    }

	public static Double multiplyPrecise(Double v1, Double v2) {
        BigDecimal bg1 = new BigDecimal(v1.toString());
        BigDecimal bg2 = new BigDecimal(v2.toString());
        return bg1.multiply(bg2).doubleValue();
    }

	public static String md5Hex(String encryKey) {
		/** 用来将字节转换成 16 进制表示的字符 */
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			// Hashes the platform-default encoding of the key. The result is 32 lowercase hex
			// characters, or null if hashing fails.
			String s = encryKey;
			byte[] strTemp = s.getBytes();
			// 使用 MD5 创建信息摘要
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			// MD5 的计算结果是一个 128 位的长整数，用字节表示就是 16 个字节
			byte[] md = mdTemp.digest();
			// 把每个字节用 16 进制表示，使用两个字符，所以表示成 16 进制需要 32 个字符
			int j = md.length;
			char str[] = new char[j * 2];
			// 换后的结果转换为字符串
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// 取字节中高 4 位的数字转换, >>>为逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				// 取字节中低 4 位的数字转换
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String repeat(String sep, int cnt)
	{
	    // Returns "" for zero or negative counts; otherwise sep is concatenated cnt times.
	    if (cnt <= 0) {
	    	return "";
	    }
	    String str = "";
	    for (int i = 0;i < cnt;i++) {
	    	str = str + sep;
	    }
	    return str;
	}

	
	/*
	 * 是否存在
	         0000,10
            0000_aa,20
            %%,30
            9999,40
            9999_obj,50
            9999%,60
            %,+,70
            +,80
            +,90
	 */
    /**
     * 判断逗号分隔串中的第一项（可用+连接多个条件）是否与该值匹配
     */
    public static boolean matchesPattern(String pattern, String value)
    {
        // Case-insensitive, since both sides are upper-cased. A null value becomes "". Only the
        // text before the first comma is tested, so the ",40" in "9999,40" is ignored.
        pattern = pattern.toUpperCase();
        value = value == null ? "" : value.toUpperCase();
        String str = pattern.split(",",2)[0];
        boolean isMatch;
        // 是否含有加号,是则逐项判定
        if (str.contains("+")) {
        	// The plus count sets the split limit, so every segment is visited, including empty
        	// ones between adjacent pluses.
        	int num = 0; // 记录加号的个数
        	for(int i = 0;i < str.trim().length(); i++)
        	{
        		String c = String.valueOf(str.charAt(i));
        		if (c.equals("+")) {
        			num++;
        		}
        	}

        	String[] arr = str.split("\\+",num+1);
        	isMatch = false;
        	for (int i = 0; i < num + 1; i++) {
        		// A segment matches if it equals value, if its '%' form passes prefixMatches, or
        		// if its text before '_' equals value. "0000_AA+9999" with value "0000" matches
        		// through the first segment. One matching segment is enough.
        		if (arr[i].equals(value)) {
        			isMatch = true;
        		}else if (arr[i].contains("%")){
        			// 含%的情况，则需要拆分来比较
        			if (prefixMatches(arr[i], value)) {
        				isMatch = true;
        			}
        		}else if (arr[i].contains("_")) {
					arr[i] = arr[i].split("_",2)[0]; //去掉 _ 和后面的值并与value值比较
					if (arr[i].equals(value)) {
						isMatch = true;
					}
				}
        	}
        } else if (str.equals(value)) { // 比较值
        	isMatch = true;
        } else if (str.contains("%")) { // 含有%时，比较前缀
        	isMatch = prefixMatches(str, value);
        } else if (str.contains("_")) {
        	str = str.split("_",2)[0]; //去掉 _ 和后面的值并与value值比较
        	if (str.equals(value)) {
        		isMatch = true;
        	}else {
        		isMatch = false;
        	}
        } else {
        	isMatch = false;
        }
        return isMatch;
    }

    /**
     * Compares the pattern up to its first '_' with the prefix up to its first '_', or the whole
     * prefix if it has none. "AB%_1" against "AB%_2" gives true.
     */
    public static boolean prefixMatches(String pattern, String prefix)
	{
		boolean isMatch;
		pattern = pattern.substring(0, pattern.indexOf("_"));

		if (prefix.contains("_")) {
			prefix = prefix.substring(0, prefix.indexOf("_"));
		}

		isMatch = pattern.equals(prefix);
		return isMatch;
	}

    public static String md5Digest(String encryKey) throws NoSuchAlgorithmException
    {
    	// Gives the same result as md5Hex: bytesToHexSeparated with an empty separator yields 32
    	// lowercase hex characters.
    	MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
    	digest.reset();
    	digest.update(encryKey.getBytes());
    	byte[] bytes = digest.digest();
    	return bytesToHexSeparated(bytes, "");
    }

    public static String roundValue(String value, int roundMode)
    {
        String returnStr = value;
        // Mode 0 gives two decimals, 2 a whole number and 3 one decimal, all with
        // formatWithPattern rounding. Any other mode returns value unchanged.
        if (roundMode == 0)
        {
            returnStr = formatWithPattern("#0.00", parseDoubleOrZero(returnStr));
        }else if (roundMode == 1) //金额的末位四舍五入，分按实际值的
        {
            returnStr = formatWithPattern("#0.00", parseDoubleOrZero(returnStr));
            // Mode 1 goes by the last cent digit: 0–2 drop it, 3–6 make it 5, and 8–9 carry to the
            // next dime. "12.34" becomes "12.35" and "12.38" becomes "12.40".
            String endStr = (returnStr.substring(returnStr.length() - 1, returnStr.length()));
            int endNum = parseIntOrZero(endStr);
            if (endNum >= 0 && endNum < 3)
            {
                returnStr = formatWithPattern("#0.00", parseDoubleOrZero(returnStr.substring(0, returnStr.length() - 1)) + 0.00);
            }
            else if (endNum > 2 && endNum < 7)
            {
                returnStr = formatWithPattern("#0.00", parseDoubleOrZero(returnStr.substring(0, returnStr.length() - 1)) + 0.05);
            }
            else if (endNum > 7 && endNum <= 9)
            {
                returnStr = formatWithPattern("#0.00", parseDoubleOrZero(returnStr.substring(0, returnStr.length() - 1)) + 0.10);
            }
        }else if (roundMode == 2)
        {
            returnStr = formatWithPattern("#0", parseDoubleOrZero(returnStr));
        }else if (roundMode == 3)
        {
            returnStr = formatWithPattern("#0.0", parseDoubleOrZero(returnStr));
        }else if (roundMode == 4) //有小数就进位
        {
            // Mode 4 rounds any fraction up using Double's toString, so "3.2" gives "4.0", while
            // "3.0" is returned as is.
            double d1 = parseDoubleOrZero(returnStr.substring(0, returnStr.indexOf(".")));
            double d2 = parseDoubleOrZero(returnStr.substring(returnStr.indexOf("."), returnStr.length()));
            if (d2 > 0)
            {
                returnStr = ""+(d1+1.00)+"";
            }
        }

        return returnStr;
    }

	/**
	 * list is expected to be wrapped in commas, such as ",a,b,", and is searched for the
	 * lower-cased value. Value "A" passes, and a blank list lets every value through.
	 */
	public static String valueIfListed(String objCaseValue, String list, String value)
    {
        boolean newValue = false;
        if (!isBlank(list))
        {
            if (list.indexOf("," + objCaseValue.toLowerCase() + ",") != -1) newValue = true;
        }else
        {
            newValue = true;
        }

        if (newValue) return value;
        else return "";
    }

	public static String quoteDate(Date v)
    {	
    	// Wraps Date.toString() in single quotes; null stays null.
    	if (v == null) {
			return null;
		}else {
			return "'"+ v + "'";
		}
    }

	/**
	 * Keeps only the text before the first ",,,", so "abc,,,def" gives "abc". Blank input gives
	 * "".
	 */
	public static String cutAtTripleComma(String str)
    {
    	if (isBlank(str)) str = "";
    	else
    	{
    		try
			{
				int k = str.indexOf(",,,");
				if (k > -1)
				{
					str = str.substring(0, k);
					str = defaultIfBlank(str, "");
				}
			} catch (Exception e) {
				Log2.error("111111111111",str);
			}
    	}
		return str;
    }
    
    /**
     * Like cutAtTripleComma, then turns the remaining commas into spaces: "a,b,,,c" gives "a b".
     * If cutting fails, the original string is returned.
     */
    public static String  cutAtTripleCommaSpaced(String str)
    {
    	if (isBlank(str)) str = "";
    	else
    	{
    		String original = str;
    		try
    		{
    			int k = str.indexOf(",,,");
    			if (k > -1)
    			{
    				str = str.substring(0, k);
    				str = defaultIfBlank(str, "");
    			}
    		} catch (Exception e) {
    			Log2.error("111111111111",original);
    			return original;
    		}

    		try
    		{
    			str = str.replaceAll(",", " ");
    		} catch (Exception e) {
    			Log2.error("111111111111",original);
    		}
    	}
        return str;
    }

    

	/**
	 * Returns the index of the first non-digit, or -1 when every char is a digit, including for an
	 * empty string.
	 */
	public static int indexOfNonDigit(String str)
    {
    	int index = -1;
		for (int i = 0;i < str.length();i++)
    	{
    		String subStr = str.charAt(i) + "";
    		if (!isDigits(subStr))
    		{
    			index = i;
                break ;
    		}
    	}
		return index;
    }

	
	public static double parseDoubleOrZero(String value)
    {
         double returnValue = 0;
         if (StringUtil.isBlank(value))
         {
             returnValue = 0;
         }else
         {
        	 boolean isLong = false;
        	 int i = value.indexOf(".");
        	 // More than 7 digits after the point are cut to 7 and reparsed through
        	 // formatWithPattern. "1.123456789" becomes 1.1234567, truncated rather than rounded.
        	 if (i > 0)
        	 {
        		 if (value.length() - i > 8)
        		 {
        			 value = value.substring(0,i+8);
        			 isLong = true;
        		 }
        	 }
        	 
        	 try
        	 {
	             returnValue = Double.parseDouble(value);
	             if (isLong) returnValue = Double.parseDouble(StringUtil.formatWithPattern("#0.#######", returnValue));
        	 }catch(Exception e)
        	 {
        		 // Any parse failure gives 0, the same as blank input.
        		 returnValue = 0;
        	 } 
         }
         return returnValue;
    }

	
	public static boolean isNullOrEmpty(String value)
    {
        if ((value == null) || value.equals("")) return true;
        else return false;
    }

	public static boolean hasMultiByteChars(String string)
	{
		if (string == null) return false;
		// Compares chars with platform-default bytes; under UTF-8, any non-ASCII character makes
		// this true.
		if (string.length() < string.getBytes().length) return true;
		else return false;
	}

	public static int parseIntOrZero(String intStr)
    {
         int returnValue = 0;
         if (!StringUtil.isBlank(intStr))
         {
   	         try
             {
   	             // Surrounding spaces, decimals or values outside the int range make parseInt
   	             // throw, so they give 0.
   	             returnValue = Integer.parseInt(intStr);
             }
   	         catch (Exception exp)
   	         {
   	             returnValue = 0;
   	         }
         }
   	     return returnValue;
    }

	public static long parseLongOrZero(String longStr)
    {
         long returnValue = 0;
         if (StringUtil.isBlank(longStr) == true)
         {
             returnValue = 0;
         }
         else
         {
   	         try
             {
   	             // Same fallback as parseIntOrZero, with the long range.
   	             returnValue = Long.parseLong(longStr);
             }
   	         catch (Exception exp)
   	         {
   	             returnValue = 0;
   	         }
        }
   	    return returnValue;
    }

	//把字母转换为其字母序号（A=1），其它字符不变
	public static String lettersToNumbers(String str1)
    {
        str1 = str1.toUpperCase();
        
        StringBuilder s = new StringBuilder(str1.length());
        
        for(char c : str1.toCharArray())
        {
            if (Character.isLetter(c))
            {
                int i = c;
                // Subtracting 64 maps A–Z to 1–26, so "B2C" gives "223". Non-ASCII letters that
                // isLetter accepts get their code minus 64.
                i = i - 64;
                s.append(i);
            }else
            {
                s.append(c);
            }
        }
        
        return s.toString();
    }

	public static String quoteSqlLiteral(String value)
    {
		if (value == null)
		{
			return null;
		}

		// A value containing a single quote is wrapped in double quotes, and any other value in
		// single quotes.
		if (value.indexOf("'") >= 0)
		{
			return "\"" + value + "\"";
		}else
		{
			return "'" + value + "'";
		}
    }

	public static String quoteSqlValue(String value)
    {
		if (value == null)
		{
			return null;
		}

		// Uses the same quoting rule as quoteSqlLiteral.
		if (value.indexOf("'") >= 0)
		{
			return "\"" + value + "\"";
		}else
		{
			return "'" + value + "'";
		}
    }
	
	public static boolean isIpAddress(String str) {
        boolean isIp = false;
        if (StringUtil.isBlank(str)) {
            
        }else
        {
        	// Accepts dotted IPv4 with each part 0–255; padded parts up to three digits, such as
        	// "010", also pass.
        	isIp = str.matches("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
        }

        return isIp;
    }

	public static boolean isValidPort(String port)
	{
		int p;
		boolean isValid = false;
        if (StringUtil.isBlank(port))
        {

        }else
        {
            try
            {
                p = Integer.parseInt(port);
                // Only 1024–65535 counts as valid, so ports below 1024 and non-numbers give false.
                if (p >= 1024 && p <= 65535)
                {
                    isValid = true;
                }
            }catch(Exception e)
            {
                isValid = false;
            }
        }
        return isValid;
	}
	
	public static boolean isAllDigits(String str)
    {
    	boolean allDigits = true;
    	// An empty string gives true. Character.isDigit also accepts non-ASCII digits.
    	char[] arr = str.toCharArray();
    	for(char c:arr)
    	{
    	    if(!Character.isDigit(c))
    	    {
    	    	allDigits = false;
    	    	break;
    	    }else
    	    {
    	    	allDigits = true;
    	    }
    	}

    	return allDigits;
    }

	public static boolean hasWideChar(String str)
	{
		boolean hasWide = false;

		char []chars = str.toCharArray();
        for(char cha: chars)
        {
        	int chaCode = Integer.valueOf(cha+0);
        	// A char code above 255 lies outside Latin-1.
        	if(chaCode>255)
        	{
        		hasWide = true;
        		break;
        	}
        }

		return hasWide;
	}

	public static boolean hasUpperCaseLetter(String str)
	{
		boolean hasUpper = false;
		for (int i = 0; i < str.length(); i++)
		{
			if (Character.isLetter(str.charAt(i)))
			{
				char c = str.charAt(i);
				// Only ASCII A–Z count; other upper-case letters are ignored.
				if (c <= 'Z' && c >= 'A')
				{
					hasUpper = true;
				}
			}
		}
		return hasUpper;
	}

	public static boolean isBlank(String value)
    {
		if (value == null) return true;
        else return "".equals(value.trim());
    }

	public static boolean isNotBlank(String value)
    {
        return !StringUtil.isBlank(value);
    }

	public static String extractParenthesized(String titleIn)
    {
    	String name = "";
    	if (isBlank(titleIn)) return name;

    	int pos1 = titleIn.indexOf('('); //返回第1个'('的位置
    	// Returns the trimmed text between the first '(' and the next ')': "Tea ( Large )" gives
    	// "Large".
    	int pos2 = titleIn.indexOf(')',pos1 + 1); //返回pos1之后第1个')'的位置
    	name = titleIn.substring(pos1 + 1, pos2);

    	return name.trim();
    }

	public static boolean isDigits(String value)
    {
    	return value.matches("\\d*");
    }

	public static String pickString(boolean isTrue, String str1, String str2)
    {
    	if (isTrue) return str1;
    	else return str2;
    }

	/**
	 * 是否为拼音首字母串（仅含英文字母）
	 */
	public static boolean isInitials(String value)
    {
    	return value != null && value.matches("[A-Za-z]+");
    }

	/**
	 * 两个字符串是否相同，两者都为null时也相同
	 */
	public static boolean isSame(String str1, String str2)
    {
    	if (str1 == null) return str2 == null;
    	else return str1.equals(str2);
    }

	public static String bytesToHex(byte[] bytes)
    {
		StringBuffer md5str = new StringBuffer(bytes.length * 2);
		//把数组每一字节换成16进制连成字符串
		int digital;
		for (int i = 0; i < bytes.length; i++)
		{
			// Negative bytes are moved into 0–255 and padded to two digits, so -1 prints as "FF"
			// and 10 as "0A".
			digital = bytes[i];
			if (digital < 0)
			{
				digital += 256;
			}
			if (digital < 16)
			{
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString().toUpperCase();
    }

	public static String bytesToHexSeparated(byte[] bytes, String sep)
    {
    	StringBuilder strBuf = new StringBuilder();
    	for(byte b: bytes)
    	{
    		 // Lowercase hex with sep after every byte, including the last: {10, -1} with ":"
    		 // gives "0a:ff:".
    		 int digital  = b;
    		 if(digital < 0)
    		 {
    			digital = b & 0xff;
    		 }
    		 String hexString = Integer.toHexString(digital);
    		 if (hexString.length() ==  1)
    		 {
    			 hexString = "0" + hexString;
    		 }
    		 strBuf.append(hexString).append(sep);
    	}
    	return strBuf.toString();
    }

}
