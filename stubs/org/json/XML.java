// Stand-in for org.json's XML (absent from Android's org.json): converts XML text to a JSONObject
// the way org.json does (attributes and child elements become keys, repeated ones a JSONArray,
// mixed text goes under "content", and values that look like booleans or numbers become them).
package org.json;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.math.BigInteger;

public class XML {
    public static JSONObject toJSONObject(String string) throws JSONException {
        JSONObject root = new JSONObject();
        try {
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
            p.setInput(new StringReader(string));
            for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) parseElement(p, root);
            }
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
        return root;
    }

    /** Reads the element the parser is on, through its end tag, into its parent. */
    private static void parseElement(XmlPullParser p, JSONObject parent) throws Exception {
        String name = p.getName();
        JSONObject obj = new JSONObject();
        for (int i = 0; i < p.getAttributeCount(); i++) {
            obj.accumulate(p.getAttributeName(i), stringToValue(p.getAttributeValue(i)));
        }
        for (int ev = p.next(); ev != XmlPullParser.END_TAG; ev = p.next()) {
            if (ev == XmlPullParser.START_TAG) {
                parseElement(p, obj);
            } else if (ev == XmlPullParser.TEXT) {
                String text = p.getText().trim();
                if (!text.isEmpty()) obj.accumulate("content", stringToValue(text));
            }
        }
        if (obj.length() == 0) {
            parent.accumulate(name, "");
        } else if (obj.length() == 1 && obj.has("content")) {
            parent.accumulate(name, obj.get("content"));
        } else {
            parent.accumulate(name, obj);
        }
    }

    public static Object stringToValue(String s) {
        if (s.equalsIgnoreCase("true")) return Boolean.TRUE;
        if (s.equalsIgnoreCase("false")) return Boolean.FALSE;
        if (s.equalsIgnoreCase("null")) return JSONObject.NULL;
        if (!s.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?")) return s;
        try {
            if (s.contains(".") || s.contains("e") || s.contains("E")) {
                Double d = Double.valueOf(s);
                return d.isInfinite() ? s : d;
            }
            BigInteger b = new BigInteger(s);
            if (b.bitLength() < 32) return b.intValue();
            if (b.bitLength() < 64) return b.longValue();
            return b;
        } catch (NumberFormatException e) {
            return s;
        }
    }
}
