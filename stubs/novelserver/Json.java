// Stand-in (replacement) for the app's novel API server: a tiny JSON reader/writer (JDK only) used by
// NovelApiServer to read its data file and to write its answers.
package novelserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses JSON by recursive descent over one cursor, pos, which value, string and ws all advance,
 * so each must leave pos just past what it read; parse then accepts only trailing whitespace.
 * write recurses through maps and collections and writes each map key through String.valueOf, so
 * keys that are not strings still come out as JSON strings.
 */
final class Json {
	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	/** Objects become LinkedHashMaps, arrays ArrayLists, numbers Longs or Doubles. */
	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.pos != text.length())
			throw p.error();
		return v;
	}

	private Object value() {
		ws();
		char c = text.charAt(pos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			pos++;
			ws();
			if (text.charAt(pos) == '}') {
				pos++;
				return map;
			}
			do {
				ws();
				String key = string();
				ws();
				if (text.charAt(pos++) != ':')
					throw error();
				map.put(key, value());
				ws();
			} while (text.charAt(pos++) == ',');
			if (text.charAt(pos - 1) != '}')
				throw error();
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			pos++;
			ws();
			if (text.charAt(pos) == ']') {
				pos++;
				return list;
			}
			do {
				list.add(value());
				ws();
			} while (text.charAt(pos++) == ',');
			if (text.charAt(pos - 1) != ']')
				throw error();
			return list;
		}
		if (c == '"')
			return string();
		for (String word : new String[] { "true", "false", "null" }) {
			if (text.startsWith(word, pos)) {
				pos += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = pos;
		while (pos < text.length() && "+-.eE0123456789".indexOf(text.charAt(pos)) >= 0)
			pos++;
		String num = text.substring(start, pos);
		if (num.isEmpty())
			throw error();
		return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
	}

	private String string() {
		if (text.charAt(pos++) != '"')
			throw error();
		StringBuilder b = new StringBuilder();
		char c;
		while ((c = text.charAt(pos++)) != '"') {
			if (c == '\\') {
				c = text.charAt(pos++);
				switch (c) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
				default: b.append(c);
				}
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	private void ws() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + pos);
	}

	/** Writes pure ASCII: every other char is a \\u escape, so any client charset reads it right. */
	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (v instanceof Collection) {
			b.append('[');
			String sep = "";
			for (Object o : (Collection<?>) v) {
				b.append(sep);
				write(b, o);
				sep = ",";
			}
			b.append(']');
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20 || c > 0x7e)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		} else {
			// Numbers and booleans; the server never hands in null.
			b.append(String.valueOf(v));
		}
	}
}
