package mobi.a2a.resources;

/**
 * Placeholder art: a solid black close button with the word "Close", for the 720 screen width bucket.
 */
public class cancel_720_1 extends Resource {
	@Override
	public String getDataString() {
		// ResourcesTest expects black at width 720 to be 108 by 48 with a black first pixel.
		return "iVBORw0KGgoAAAANSUhEUgAAAGwAAAAwAQAAAADcUaLsAAAAkklEQVR4Xt3QsRHDIAwFUIgKd2EEjZLNcvhcUGYlqlB6BXIp0qZ04eNHGDuHVvBX9Rr4kjHnCPegRZGL4k3zflVcL4qLvLyaIlNjhQTCiMavYYeEAP9nSGNI8SDTx7spd8yKbzh0fOHRWP9lyjzvlFY8ZJr9ptrZhSelGDfKRk5KJDTKvoQB0065hi22mNb55PkBxNZI4kMEJY8AAAAASUVORK5CYII=";
	}
}
