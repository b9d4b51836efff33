/*
 * Maps a URL-type string, ignoring case, to a constant; null when unmatched.
 */
package mobi.a2a.madserve.data;

public enum UrlType {
	WEB,
	OTHER;
	
	public static UrlType getValue(String str) {
		for (UrlType type : UrlType.values()) {
			if (type.name().equalsIgnoreCase(str)) {
				return type;
			}
		}
		return null;
	}
}
