/*
 * Sorts three strings and prefixes + or - by the parity of the swaps needed.
 */
package app.ui;

public class TripleSorter {
	public static String sortedSignature(String a,String b,String c){
		int sign = 1;
		String[] l = new String[]{a,b,c};
		boolean changed = true;
		while (changed){
			changed = false;
			for (int i = 0; i < l.length-1; i++) {
				// b, a, c takes one swap and gives "-[a.b.c]"; equal strings are never swapped.
				if (l[i].compareTo(l[i+1]) > 0){
					String tmp = l[i+1];
					l[i+1] = l[i];
					l[i] = tmp;
					sign = -1*sign;
					changed = true;
				}
			}
		}
		
		return (sign==1?"+":"-") + "["+l[0]+"."+l[1]+"."+l[2]+"]";
	}
}
