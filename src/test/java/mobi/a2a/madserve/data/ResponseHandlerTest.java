package mobi.a2a.madserve.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.SAXException;

public class ResponseHandlerTest {
    static ResponseHandler parse(String answer) throws Exception {
        ResponseHandler handler = new ResponseHandler();
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8)), handler);
        return handler;
    }

    @Test
    public void readsTheAdOrItsAbsence() throws Exception {
        ResponseHandler ad = parse("<ad image=\"http://s/i\" width=\"320\" height=\"53\" click=\"http://c\" clickType=\"Browser\" urlType=\"odd\"/>");
        assertEquals(320, ad.width);
        assertEquals(53, ad.height);
        assertEquals(ClickType.BROWSER, ad.clickType);
        assertEquals(null, ad.urlType);
        assertFalse(parse("<noad/>").hasAd());
    }

    @Test
    public void rejectsAMalformedAd() throws Exception {
        for (String answer : new String[] {
                "<ad image=\"http://s/i\" width=\"wide\" height=\"53\"/>",
                "<ad width=\"320\" height=\"53\"/>",
                "<ad image=\"http://s/i\""}) {
            try {
                parse(answer);
                fail(answer);
            } catch (SAXException expected) {
            }
        }
    }
}
