package mobi.a2a.madserve.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the ad server's answer: one element
 * {@code <ad image="URL" width="W" height="H" click="URL" clickType="inapp|browser" urlType="web|other"/>},
 * or any other root (such as {@code <noad/>}) when there is no ad.
 */
public class ResponseHandler extends DefaultHandler {
	public String imageUrl;
	public int width;
	public int height;
	public String clickUrl;
	public ClickType clickType;
	public UrlType urlType;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (!"ad".equals(qName)) {
			return;
		}
		imageUrl = attributes.getValue("image");
		clickUrl = attributes.getValue("click");
		clickType = ClickType.getValue(attributes.getValue("clickType"));
		urlType = UrlType.getValue(attributes.getValue("urlType"));
		try {
			width = Integer.parseInt(attributes.getValue("width"));
			height = Integer.parseInt(attributes.getValue("height"));
		} catch (NumberFormatException e) {
			throw new SAXException("ad without a valid size", e);
		}
		if (imageUrl == null) {
			throw new SAXException("ad without an image");
		}
	}

	public boolean hasAd() {
		return imageUrl != null;
	}
}
