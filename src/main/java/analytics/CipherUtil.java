package analytics;

/**
 * Hidden strings: the app keeps some strings (its server address, the config key names, an SDK
 * key) in a ciphered form. They stay hidden here: this decodes nothing and hands its argument back
 * unchanged. Where a job needs such a value, the caller or a setting supplies one.
 */
public class CipherUtil {
    public static String decryptString(String value) {
        return value;
    }
}
