package mobi.a2a.madserve.data;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Adds nothing to DefaultHandler, so parsing with it ignores every SAX event.
 */
public class ResponseHandler extends DefaultHandler {
}
