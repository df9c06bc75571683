package app.ui;

/**
 * The <code>KeyIdentity</code> class implements an identity convention for 
 * keys. Keys have id's starting with K, i.e. K0, K1, and so on.
 * The <code>KeyIdentity</code> class has no state.
 *
 */
public class KeyIdentity
{
	
	/**
	 * The convention for keys is that a key is an object whose string form
	 * starts with 'K' and then continues with a number.
	 * Thus "key1" is an invalid key.  
	 */
	public boolean equals(Object other)
	{
		if (other == null)
			return false;
		
		String otherKey = other.toString();
		// "K12" and "K-3" match, since parseInt accepts a sign. "K", "key1" and "K99999999999",
		// which overflows int, do not.
		if (otherKey.length() > 0 && otherKey.charAt(0) == 'K')
		{
			try {
				Integer.parseInt(otherKey.substring(1, otherKey.length()));
				return true;
			} catch (NumberFormatException e) {}
		}
		return false;
	}
	
}
