package app.ui;

/**
 * Matches a word of lowercase letters only, a name such as "ha".
 */
public class LowercaseString {

    public boolean equals(Object o) {
        if (!(o instanceof String) || ((String) o).length() == 0) {
            return false;
        }
        String s = (String) o;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isLowerCase(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        return LowercaseString.class.hashCode();
    }
}
