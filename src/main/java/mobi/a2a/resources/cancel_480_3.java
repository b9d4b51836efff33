package mobi.a2a.resources;

/**
 * Placeholder art: a solid white close button with the word "Close", for the 480 screen width bucket.
 */
public class cancel_480_3 extends Resource {
	@Override
	public String getDataString() {
		// Must stay valid Base64 of an image that decodes.
		return "iVBORw0KGgoAAAANSUhEUgAAAEgAAAAgAQMAAACLhKwzAAAABlBMVEX///8AAABVwtN+AAAAbUlEQVR4XmNgoCFgPACmmBgYf0AEmBjYWGCS/KwwWf4/zB/q+A8AWf8YWDgaBRSALAYGDpdHkhPArP8PxNkbwCwGhnYwKcd4TobdAqT3IwujQgOLAJD148ePPRWPHzCwMPz68+dH24sPEGtoDAB7Jhupcx9AOwAAAABJRU5ErkJggg==";
	}
}
