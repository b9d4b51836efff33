package mobi.a2a.resources;

/**
 * Placeholder art: a solid black close button with the word "Close", for the 240 screen width bucket.
 */
public class cancel_240_1 extends Resource {
	@Override
	public String getDataString() {
		// The style picks the suffix and the screen width picks the bucket.
		return "iVBORw0KGgoAAAANSUhEUgAAADAAAAAWAQAAAACujCIBAAAAN0lEQVR4XmNgIAIwg0nGzxCOMJhiY5bnZ28AUoYzeiCUxAEQ1S8PphpngFQaTuxxAOoDqyQVAABj7gucdFrH2AAAAABJRU5ErkJggg==";
	}
}
