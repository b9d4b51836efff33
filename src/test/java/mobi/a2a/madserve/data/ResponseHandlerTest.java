/*
 * Checks that the ad answer parser throws SAXException for a non-numeric width, for an ad without
 * an image, and for unterminated XML.
 */
package mobi.a2a.madserve.data;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.SAXException;

public class ResponseHandlerTest {
    static void parse(String answer) throws Exception {
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8)), new ResponseHandler());
    }

    @Test
    public void rejectsAMalformedAd() throws Exception {
        for (String answer : new String[] {
                "<ad image=\"http://s/i\" width=\"wide\" height=\"53\"/>",
                "<ad width=\"320\" height=\"53\"/>",
                "<ad image=\"http://s/i\""}) {
            try {
                parse(answer);
                // Reaching fail means the parse accepted the answer; the message names the answer
                // that got through.
                fail(answer);
            } catch (SAXException expected) {
            }
        }
    }
}
