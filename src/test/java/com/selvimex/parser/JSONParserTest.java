/*
 * Checks three JSONParser conversions under Robolectric. The first turns a service answer string
 * into a MizeResponse envelope, the second reads a string into a given class, and the third is the
 * character filter getSupportedJson. No server is involved; each test builds its own parser and
 * feeds it literal text.
 */
package com.selvimex.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    @Test
    public void readsTheEnvelopeOfAServiceAnswer() {
        // The top-level field unknown is not part of the envelope, yet the parse still succeeds,
        // and each item comes back as a map keyed by field name.
        MizeResponse<Object> response = new JSONParser<Object>().covertJsonToDomain(
                "{\"meta\":{\"status\":\"SUCCESS\",\"totalRecords\":1},\"items\":[{\"code\":\"PR-1\"}],\"unknown\":true}");
        assertEquals("SUCCESS", response.getMeta().getStatus());
        assertEquals("PR-1", ((Map<?, ?>) response.getItems().get(0)).get("code"));
    }

    @Test
    public void malformedAnswerBecomesAServerErrorResponse() {
        // Text that is not JSON does not throw; it yields a response with FAILURE_SERVER status,
        // one SERVER_ERROR message and null items.
        MizeResponse<Object> response = new JSONParser<Object>().covertJsonToDomain("<html>502</html>");
        assertEquals("FAILURE_SERVER", response.getMeta().getStatus());
        assertEquals("SERVER_ERROR", response.getMeta().getAppMessages().get(0).getCode());
        assertNull(response.getItems());
    }

    @Test
    public void readsAnAnswerIntoTheClassAskedFor() {
        Object meta = new JSONParser<Object>().convertJsonToDomain("{\"status\":\"SUCCESS\",\"totalRecords\":1}", ResponseMeta.class);
        assertEquals("SUCCESS", ((ResponseMeta) meta).getStatus());
    }

    @Test
    public void supportedJsonBlanksOnlyCharactersFrom161To254() {
        assertEquals("\u00a0 x \u00ff", new JSONParser<Object>().getSupportedJson("\u00a0\u00a1x\u00fe\u00ff"));
    }
}
