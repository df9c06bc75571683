/*
 * Matcher equal only to a one-character string from A to Z. Null gives false.
 */
package app.ui;

public class UppercaseNameMatcher {

    
    public boolean equals(Object o) {
        if (o == null) return false;

        String s = (String) o;
        
        if (s.length() == 1 &&
            s.compareTo("A") >= 0 &&
            s.compareTo("Z") <= 0) {
            
            return true;
        } else {
            return false;
        }
    }
}
