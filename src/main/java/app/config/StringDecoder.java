package app.config;

import java.nio.charset.StandardCharsets;

/** Reads back what ConfigCodec stored; an empty or unreadable value gives "". */
public class StringDecoder {
    public static String decode(String value) {
        try {
            return new String(new app.codec.StringDecoder().decodeString(value), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
