/*
 * Name check in equals: accepts a String made of one letter from A to Z followed by an integer
 * that parses to non-zero, such as "A1" or "P12". Returns false for null, an empty string, ".",
 * "A", "A0" or "a1".
 */
package app.ui;

public class PointName {
    public boolean equals(Object n) {
        if (n == null) {
            return false;
        }
        String s = (String) n;

        if (s.isEmpty() || s.equals(".")) {
            return false;
        }

        boolean isOK = true;

        // must start with an uppercase letter
        if (s.charAt(0) < 'A' || s.charAt(0) > 'Z') {
            isOK = false;
        }

        try {
            String sub = s.substring(1, s.length());
            // A bare letter leaves an empty substring, which Integer.parseInt rejects, so "B" is
            // refused.
            int cost = Integer.parseInt(sub);
            if (cost == 0) {
                isOK = false;
            }
        } catch (NumberFormatException ex) {
            isOK = false;
        }

        return isOK;
    }

}
