package cn.braretra.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Codec {
	/**
	 * 将16进制转字符串表示
	 */
	public static String hexToString(String hs, String encode) {
		if(!StringUtil.isBlank(hs)) {
			// Odd-length input gets one leading "0" nibble, so "abc" becomes "0abc" and fills 2
			// bytes.
			byte[] bs = new byte[hs.length() % 2 == 0 ? hs.length() / 2 : (hs.length() + 1) / 2];
			if (hs.length() % 2 != 0) {
				hs = "0" + hs;
			}
			for (int i = 0; i < bs.length; i++) {
				bs[i] = (byte) (0xff & Integer.parseInt(hs.substring(i * 2, i * 2 + 2), 16));
			}
			// Stays null and is returned as null when the encoding name is not supported.
			String r = null;
			try {
				r = new String(bs, encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return r;
		}
		else {
			return "";
		}
	}
	
	/**
	 * 将字符串转为byte数组
	 * @param str 字符串
	 * @return byte数组
	 */
	public static byte[] stringToBytes(String str) {
		byte[] data = new byte[str.length()];
		for(int i = 0 ; i < data.length ; i++) {
			// Keeps only the low 8 bits of each char, so any char above 255 is cut down and no
			// charset is used.
			data[i] = (byte)str.charAt(i);
		}
		return data;
	}
	
	/* byte[] inflate(byte[] input) 通用的解压函数
	 * 参数： input - 被压缩的数据
	 * 返回值：result - 解压后的数据，失败时为原数据
	 */
	public static byte[] inflate(byte[] input) {
		byte[] result = input;
		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(input);
		// create an output stream
		ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
		try {
			byte[] buf = new byte[1024 * 64];
			// If the data is truncated or needs a dictionary, inflate returns 0 and this loop
			// stops with an exception.
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					throw new DataFormatException("incomplete compressed data");
				}
				bos.write(buf, 0, i);
			}
			// Reached only when inflation finishes; on any exception the caller gets the original
			// input back unchanged.
			result = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Frees the native zlib memory; it runs after the catch, so failures free it too.
		decompresser.end();
		return result;
	}
}
