package app.ui;

/**
 * Matches a word of a single lowercase letter, the name of a line such as "g".
 */
public class SingleLetter {

    public boolean equals(Object o) {
        if (!(o instanceof String)) {
            return false;
        }
        String s = (String) o;
        return s.length() == 1 && s.charAt(0) >= 'a' && s.charAt(0) <= 'z';
    }

    public int hashCode() {
        return SingleLetter.class.hashCode();
    }
}
