/*
 * Maps a click-type string, ignoring case, to a constant; null when unmatched.
 */
package mobi.a2a.madserve.data;

public enum ClickType {
	INAPP,
	BROWSER;
	
	public static ClickType getValue(String str) {
		for (ClickType type : ClickType.values()) {
			if (type.name().equalsIgnoreCase(str)) {
				return type;
			}
		}
		return null;
	}
}
