/*
 * Treats an object as equal when it is a string of one lowercase letter followed by a nonzero
 * integer, such as "k7".
 */
package app.ui;

public class IndexedName {
	public boolean equals(Object o) {
		if (o == null)
			return false;
		String s = (String) (o);
		if (s.equals("."))
			return false;
		if (s.length() == 0 || s.charAt(0) < 'a' || s.charAt(0) > 'z')
			return false;
		try {
			// A lone letter leaves an empty rest, which fails parsing and gives false.
			int i = Integer.parseInt(s.substring(1, s.length()));
			if (i != 0)
				return true;
			else
				return false;
		} catch (NumberFormatException ex) {
			return false;
		}
	}
}
