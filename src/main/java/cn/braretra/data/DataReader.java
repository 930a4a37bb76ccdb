package cn.braretra.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the result-set text the server answers to GET DATAWITHSQL:
 *
 * <pre>
 * label1 TAB label2 TAB ... labelN LF      one header line with the column labels
 * value1 TAB value2 TAB ... valueN LF      one line per row
 * </pre>
 *
 * In labels and values a backslash escapes: \\ is a backslash, \t a TAB, \n a LF, \r a CR. SQL NULL
 * is an empty value. A result with no rows is the header line alone.
 *
 * Rows are 1-based; rowIndex is the current row and starts at 1. Columns are found by label,
 * ignoring case. A missing column or a row out of range gives null.
 */
public class DataReader {

	public int rowIndex = 1;

	private final Map<String, Integer> columns = new HashMap<String, Integer>();
	private final List<String[]> rows = new ArrayList<String[]>();

	public DataReader(String text) {
		if (text == null) {
			return;
		}
		// A limit of -1 keeps trailing empty pieces. "a\tb\n1\t\n" gives the lines "a\tb", "1\t"
		// and "", so the row is "1" and "" instead of losing the empty last value.
		String[] lines = text.split("\n", -1);
		// An empty text gives one empty label and no rows.
		String[] labels = splitLine(lines[0]);
		for (int i = 0; i < labels.length; i++) {
			String key = labels[i].toLowerCase(Locale.ROOT);
			// With duplicate labels, the first column wins.
			if (!columns.containsKey(key)) {
				columns.put(key, i);
			}
		}
		for (int i = 1; i < lines.length; i++) {
			// the text ends with LF, which leaves one empty piece after the last line
			if (i == lines.length - 1 && lines[i].length() == 0) {
				break;
			}
			rows.add(splitLine(lines[i]));
		}
	}

	private static String[] splitLine(String line) {
		String[] parts = line.split("\t", -1);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = unescape(parts[i]);
		}
		return parts;
	}

	private static String unescape(String s) {
		if (s.indexOf('\\') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// An unknown escape keeps the char after the backslash, so \\ gives \. A lone
			// backslash at the end is kept as it is.
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int rowCount() {
		return getRowCount();
	}

	public int getCount() {
		return getRowCount();
	}

	/** The value of the column in the current row (rowIndex). */
	public String getString(String column) {
		// The column must not be null.
		Integer col = columns.get(column.toLowerCase(Locale.ROOT));
		// Callers move rowIndex themselves, and nothing here checks it until this read.
		if (col == null || rowIndex < 1 || rowIndex > rows.size()) {
			return null;
		}
		String[] row = rows.get(rowIndex - 1);
		// A row shorter than the header gives null for its missing columns.
		return col < row.length ? row[col] : null;
	}

	public String getValue(String column) {
		return getString(column);
	}

	public String getColumn(String column) {
		return getString(column);
	}
}
