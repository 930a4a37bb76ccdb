package cn.braretra.exception;

import java.io.DataInputStream;

/**
 * The reply packet that TcpSession has buffered; ResponseReader parses its headers and body from
 * here.
 */
public class InputHolder {
	/**
	 * This is static: one buffered packet is shared by every ResponseReader, and it must be set
	 * before the headers are read.
	 */
	public static DataInputStream stream;
}
