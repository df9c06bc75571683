package app.ui;

/**
 * Matches any of the given words, whatever the case of their letters.
 */
public class CaseInsensitiveSet {

    private final String[] words;

    public CaseInsensitiveSet(String[] words) {
        this.words = words.clone();
    }

    public boolean equals(Object o) {
        if (!(o instanceof String)) {
            return false;
        }
        for (int i = 0; i < words.length; i++) {
            if (words[i].equalsIgnoreCase((String) o)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        return CaseInsensitiveSet.class.hashCode();
    }
}
