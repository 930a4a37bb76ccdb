/*
 * Logging facade whose methods all have empty bodies, so calls print nothing, although callers
 * still build their message strings first.
 */
package cn.braretra.util;

/**
 * 日志输出，当前所有方法均不输出任何内容
 */
public class Log2 {

	public static void info(final String tag, final String info){
	}

	public static void error(final String tag, final String error) {
	}

	public static void warn(final String tag, final String warn) {
	}

	public static void debug(final String tag, final String debug) {
	}

	public static void verbose(final String tag, final String runlog) {
	}

}
