package mobi.a2a.madserve;

/**
 * Decodes the Base64 data of the embedded resources with the platform's decoder.
 */
public class Base64 {
	/**
	 * Malformed Base64 makes android.util.Base64 throw IllegalArgumentException. DEFAULT also
	 * accepts line breaks.
	 */
	public static byte[] decode(String value) {
		return android.util.Base64.decode(value, android.util.Base64.DEFAULT);
	}
}
