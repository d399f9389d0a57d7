package app.config;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the strings that the app keeps in its own preferences (the server config, the
 * blacklist) as Base64; StringDecoder reads them back.
 */
public class ConfigCodec {
    public static String encode(String value) {
        return new app.codec.StringEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }
}
