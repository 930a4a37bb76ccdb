package cn.braretra.exception;

/**
 * A failed remote call. The int code tells where it failed: 1 = I/O or framing, 2 = a reply that
 * cannot be parsed, 4 = no connection, and a negative code -N is the server's result code N. For a
 * table that another POS has locked, code and detail carry the table id and the holder's POS id.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * This stays 0 unless the (int, String) constructor is used.
	 */
	public int errorCode = 0;

	/**
	 * code and detail are only set by callers assigning them; otherwise they are null.
	 */
	public String code;

	public String detail;

	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
}
