/*
 * Builds printer control strings from raw bytes, mainly the GS ! command that sets character size.
 */
package cn.braretra.util;

import java.nio.CharBuffer;

public class PrinterCommands{
	private static final char[] escChars = new char[] { 27, '|', };
	private static final char[] newlineChars = new char[] { '\n' };
	private final static String escString = CharBuffer.wrap(escChars).toString();
	private final static String newlineString = CharBuffer.wrap(newlineChars).toString();
	public static boolean flag = false;
	
	public static String newline() {
		return "\n";
	}
	
	/**
	 * Case 1 returns only the 0x10 size command; any other value also appends the GS ! 0 command
	 * after it.
	 */
	public static String getStyleCommand(int styleCommand){
		byte[] normalEN = new byte[] { 0x1D, 0x21, 0x00 }; // GS ! 0
		byte[] normalZH = new byte[] { 0x1D, 0x21, 0x00 }; // GS ! 0

		String textone = new String(new byte[] { 0x1D, 0x21, 0x01 });
		String texttwo = new String(new byte[] { 0x1D, 0x21, 0x10 });
		String texted = new String(normalEN);
		String textcn = new String(normalZH);
		switch (styleCommand) {
		case 1:
			return texttwo;   //双倍
		default:
			return texttwo+textcn;
		}
	}
	public static String formatText(String text) {
		// The result is buildCommand with option 0 followed by the characters 27, 33 and 0, so it
		// holds only control characters.
		return buildCommand(text, (byte) 0) + (char) 27 + (char) 33 + (char) 0;
	}

	public static String buildCommand(String text, byte commandOption) {
		byte[] command = new byte[] { 0x1D, 0x21, commandOption };
		// new String uses the default charset; in ASCII-compatible charsets, bytes below 0x80 map
		// one to one to characters.
		String commandString = new String(command);
		return commandString;
	}
}
