package mobi.a2a.resources;

/**
 * Placeholder art: a solid white close button with the word "Close", for the 720 screen width bucket.
 */
public class cancel_720_3 extends Resource {
	@Override
	public String getDataString() {
		// Must stay valid Base64 of an image that decodes.
		return "iVBORw0KGgoAAAANSUhEUgAAAGwAAAAwAQMAAADO5A0CAAAABlBMVEX///8AAABVwtN+AAAAq0lEQVR4Xt2NsQ2DMBBFPzhCKVCUASLhTeJRMkYKggwVQ1EEKUXGSIFSU1AgZNm5MwKHFfi27+7p29/APpStUwyIMRiEl2SDMhCrOG3eFkOwCI2lA0uLMaIqhIhKHsilf1K8kEB7ZNWo8FYLnnPp6kauLnDzdUGTIf9Dy0GM7sjdScXtQDvm1qHU/nKVotdfjOrpse2Be2twnaM+wEBBzRyFboJ1k3vAh+1cP9slKvrhxXw0AAAAAElFTkSuQmCC";
	}
}
