package mobi.a2a.resources;

/**
 * Placeholder art: a solid red close button with the word "Close", for the 240 screen width bucket.
 */
public class cancel_240_2 extends Resource {
	@Override
	public String getDataString() {
		// Must stay valid Base64 of an image that decodes.
		return "iVBORw0KGgoAAAANSUhEUgAAADAAAAAWAQMAAAC8OY3vAAAABlBMVEXQEBD///+HHkPvAAAARklEQVR4XmNgIAIwgwgmxg8QjjCYZP0ux8BQy8LAIFT55QsTSKjHAUR9Z2dgZv4vrugRwswgwG/x4xcD42d5fvYGqFHEAwC+kwy6gERr+wAAAABJRU5ErkJggg==";
	}
}
