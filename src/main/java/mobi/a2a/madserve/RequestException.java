package mobi.a2a.madserve;

/**
 * An ad request that failed: no server, an HTTP error, or an answer that doesn't parse.
 */
public class RequestException extends Exception {
	/**
	 * The cause keeps the IO, SAX or parser exception behind the failure.
	 */
	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
