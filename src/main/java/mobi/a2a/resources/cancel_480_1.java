package mobi.a2a.resources;

/**
 * Placeholder art: a solid black close button with the word "Close", for the 480 screen width bucket.
 */
public class cancel_480_1 extends Resource {
	@Override
	public String getDataString() {
		// Must stay valid Base64 of an image that decodes.
		return "iVBORw0KGgoAAAANSUhEUgAAAEgAAAAgAQAAAACZMQPdAAAAWUlEQVR4XmNgoCFgPABj/ISx2P/CWPysMJYc4+EPdfwgngzj8R//5R+AWedtHloUgFnnZH7Yf4Cy6sEsOSCL3QJiynmbdhsBBpDJIL0gWcafQPPYQabQHgAAr0QgvoKKg24AAAAASUVORK5CYII=";
	}
}
