/*
 * Turns the stored server JSON into a RemoteConfig, copying only the keys that are present so each
 * missing key keeps its field default. A null or empty JSON, or any exception while reading it,
 * yields a fresh default RemoteConfig and leaves the static config field as it was. A complete
 * pass logs one of two success events, then stores the result in that field and returns it.
 */
package ads;

import android.content.Context;
import android.os.Bundle;

import analytics.Analytics;
import analytics.CipherUtil;

import app.source.Startup;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import static analytics.CipherUtil.decryptString;

/**
 * Builds a RemoteConfig from the server config JSON that Startup stores. Every JSON key name is stored
 * encrypted below and passed through CipherUtil.decryptString before each lookup.
 */
public class RemoteConfigLoader
{
    /**
     * Null until the first successful loadConfig. Failed loads return defaults without replacing
     * it, so it keeps the last good config.
     */
    public static RemoteConfig config;
    /**
     * encKey1 to encKey7 name the JSON keys for cfgFlag9 to cfgFlag15, and encKey8 names the key
     * for cfgInt.
     */
    public static String encKey1 = "QL7TFHZrjJe9wPSGvJ00k2pf7c5AfJn3UicGj8HL0Hc=", encKey2 = "jgVKKrSwW8DWpueSUx8QUw==",
            encKey3 = "TLTYsuZcJks=", encKey4 = "GLfVMA8PxLW7eVFUhNwEPA==";
    public static String encKey5 = "x8aVqgtLG8aCTc3IH7JI8w==", encKey6 = "59qXBuBtGLL4V3spCt4sIw==",
            encKey7 = "tG4R65wd02kye11Ws/9fGiwcHEllFibr", encKey8 = "tG4R65wd02kye11Ws/9fGmn32Fa1Y5zzG6k1fiHU8E4=";
    /**
     * keyText1 to keyText17 name the keys for cfgText1 to cfgText17, in the same order.
     */
    public static String keyText1 = "Yf5838VJN5jB6dLYqDf6dA==", keyText2 = "B/rKrkquYZY7RZen1yF3EQ==",
            keyText3 = "9CRQJV8K6MWi/pLOyoCm3Q==", keyText4 = "U0iS03Ut532ML1FdTlcchQ==",
            keyText5 = "q5wrATNZT9BQsV2Rcff6vg==", keyText6 = "7AsxaFf9PY0=", keyText7 = "l6Sl4u6QGjIq8u+4LiWbFw==",
            keyText8 = "SeFJh8TUPuZh1r6loZ8sYg==";
    public static String keyText9 = "SeFJh8TUPuaaMmyVJ7n3T4s2MqZpBrCH", keyText10 = "SeFJh8TUPuZhX49Li4gOcLVE0vHw8CjoCljBp6qB8BA=",
            keyText11 = "SeFJh8TUPubStqDbXwLOpGnMUFi5dIqL", keyText12 = "SeFJh8TUPubStqDbXwLOpBkHu8eqQCBDeA456uRiz44=",
            keyText13 = "SeFJh8TUPubStqDbXwLOpLUA70iSEGbWXmK0AG75Ml0=", keyText14 = "SeFJh8TUPubStqDbXwLOpMXIypH1Zxgh";
    public static String keyText15 = "SeFJh8TUPuZjvzbfDyvtd99oPCeN5AwvmAaZi43wQ1RdeemsRQTtMQ==",
            keyText16 = "SeFJh8TUPubWvUtpWeqAcHTrB2HczVw2XXO7YwPqU+0=", keyText17 = "n6Cm9HuAdnc=";
    /**
     * keyFlag1 to keyFlag8 name the keys for cfgFlag1 to cfgFlag8.
     */
    public static String keyFlag1 = "3p5E+SuVDaGGmQMXHFZrGA==",
            keyFlag2 = "9AATeqkv7CWVUiEeq8MCPg==", keyFlag3 = "J5i0jZeTyEnDHDGkNhCR7w==",
            keyFlag4 = "J5i0jZeTyEnkwJGiX1L6mVMIDGkt9Ctt";
    public static String keyFlag5 = "J5i0jZeTyEmF2mM/EwN1IChRii2b4pte", keyFlag6 = "vM/gcaUCPDFahuX8aFUFLYdvST/Sf0ee",
            keyFlag7 = "jgVKKrSwW8C9/OSb6GnnW0EhsY6QiY0N", keyFlag8 = "jgVKKrSwW8AnWZFw2KUq2gIme5daQMUR";

    public static RemoteConfig loadConfig(Context context) {
        try {
            // Any exception from here up to the publish step is caught below, including one from
            // decryptString or from a JSON type mismatch.
            JSONObject jsonObject = Startup.getConfig(context);

            // A JSON object with zero keys counts as a failure just like null, and both log
            // GET_CONFIG_FAIL.
            if (jsonObject == null || (jsonObject.length() == 0)) {
                Analytics.getInstance().logEvent2(
                        context, "GET_CONFIG_FAIL", new Bundle()
                );
                // Every return path hands back a non-null object; this one holds only RemoteConfig
                // defaults.
                return new RemoteConfig();// Если конфигурация пуста или отсутствует, возвращаем пустую конфигурацию
            }

            // This local instance shadows the static field; the static field is updated only at
            // the end.
            RemoteConfig config = new RemoteConfig();

            // Проверяем наличие значений в JSON объекте и устанавливаем их в пустую конфигурацию

            if (jsonObject.has(CipherUtil.decryptString(keyText1)))
                config.setCfgText1(jsonObject.getString(decryptString(keyText1)));
            // Each key string is decrypted twice, once for has and once for the read. getString
            // accepts any JSON value and stores its string form.
            if (jsonObject.has(decryptString(keyText2)))
                config.setCfgText2(jsonObject.getString(decryptString(keyText2)));
            if (jsonObject.has(decryptString(keyText3)))
                config.setCfgText3(jsonObject.getString(decryptString(keyText3)));
            if (jsonObject.has(decryptString(keyText4)))
                config.setCfgText4(jsonObject.getString(decryptString(keyText4)));
            if (jsonObject.has(decryptString(keyText5)))
                config.setCfgText5(jsonObject.getString(decryptString(keyText5)));
            if (jsonObject.has(decryptString(keyText6)))
                config.setCfgText6(jsonObject.getString(decryptString(keyText6)));
            if (jsonObject.has(decryptString(keyText7)))
                config.setCfgText7(jsonObject.getString(decryptString(keyText7)));
            if (jsonObject.has(decryptString(keyText8)))
                config.setCfgText8(jsonObject.getString(decryptString(keyText8)));
            if (jsonObject.has(decryptString(keyText9)))
                config.setCfgText9(jsonObject.getString(decryptString(keyText9)));
            if (jsonObject.has(decryptString(keyText10)))
                config.setCfgText10(jsonObject.getString(decryptString(keyText10)));
            if (jsonObject.has(decryptString(keyText11)))
                config.setCfgText11(jsonObject.getString(decryptString(keyText11)));
            if (jsonObject.has(decryptString(keyText12)))
                config.setCfgText12(jsonObject.getString(decryptString(keyText12)));
            if (jsonObject.has(decryptString(keyText13)))
                config.setCfgText13(jsonObject.getString(decryptString(keyText13)));
            if (jsonObject.has(decryptString(keyText14)))
                config.setCfgText14(jsonObject.getString(decryptString(keyText14)));
            if (jsonObject.has(decryptString(keyText15)))
                config.setCfgText15(jsonObject.getString(decryptString(keyText15)));
            if (jsonObject.has(decryptString(keyText16)))
                config.setCfgText16(jsonObject.getString(decryptString(keyText16)));
            if (jsonObject.has(decryptString(keyText17)))
                config.setCfgText17(jsonObject.getString(decryptString(keyText17)));
            // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case. Any
            // other value throws, which jumps to the catch and discards every field already set in
            // this pass.
            if (jsonObject.has(decryptString(keyFlag1)))
                config.setCfgFlag1(jsonObject.getBoolean(decryptString(keyFlag1)));
            if (jsonObject.has(decryptString(keyFlag2)))
                config.setCfgFlag2(jsonObject.getBoolean(decryptString(keyFlag2)));
            if (jsonObject.has(decryptString(keyFlag3)))
                config.setCfgFlag3(jsonObject.getBoolean(decryptString(keyFlag3)));
            if (jsonObject.has(decryptString(keyFlag4)))
                config.setCfgFlag4(jsonObject.getBoolean(decryptString(keyFlag4)));
            if (jsonObject.has(decryptString(keyFlag5)))
                config.setCfgFlag5(jsonObject.getBoolean(decryptString(keyFlag5)));
            if (jsonObject.has(decryptString(keyFlag6)))
                config.setCfgFlag6(jsonObject.getBoolean(decryptString(keyFlag6)));
            if (jsonObject.has(decryptString(keyFlag7)))
                config.setCfgFlag7(jsonObject.getBoolean(decryptString(keyFlag7)));
            if (jsonObject.has(decryptString(keyFlag8)))
                config.setCfgFlag8(jsonObject.getBoolean(decryptString(keyFlag8)));
            // From here the flags come from the encKey strings, not keyFlag: encKey1 supplies
            // cfgFlag9, and so on up to encKey7 for cfgFlag15.
            if (jsonObject.has(decryptString(encKey1)))
                config.setCfgFlag9(jsonObject.getBoolean(decryptString(encKey1)));
            if (jsonObject.has(decryptString(encKey2)))
                config.setCfgFlag10(jsonObject.getBoolean(decryptString(encKey2)));
            if (jsonObject.has(decryptString(encKey3)))
                config.setCfgFlag11(jsonObject.getBoolean(decryptString(encKey3)));
            if (jsonObject.has(decryptString(encKey4)))
                config.setCfgFlag12(jsonObject.getBoolean(decryptString(encKey4)));
            if (jsonObject.has(decryptString(encKey5)))
                config.setCfgFlag13(jsonObject.getBoolean(decryptString(encKey5)));
            if (jsonObject.has(decryptString(encKey6)))
                config.setCfgFlag14(jsonObject.getBoolean(decryptString(encKey6)));
            if (jsonObject.has(decryptString(encKey7)))
                config.setCfgFlag15(jsonObject.getBoolean(decryptString(encKey7)));
            // getInt takes a JSON number or a numeric string; anything else throws and the whole
            // config falls back to defaults.
            if (jsonObject.has(decryptString(encKey8)))
                config.setCfgInt(jsonObject.getInt(decryptString(encKey8)));

            // cfgLong is never read from the JSON; every successful load sets it to 45000 in place
            // of the 60000 default.
            config.setCfgLong(45000);

            // The choice of event depends only on cfgFlag11: when its key is absent, the default
            // false leads to GET_CONFIG_OK_ADMOB.
            if (config.getCfgFlag11()) {
                Analytics.getInstance().logEvent2(
                        context, "GET_CONFIG_OK_TOPONAD", new Bundle()
                );
            } else {
                Analytics.getInstance().logEvent2(
                        context, "GET_CONFIG_OK_ADMOB", new Bundle()
                );
            }

            // Assigned only after every field and the event are done, so an exception earlier in
            // the pass leaves the previous static config in place.
            RemoteConfigLoader.config = config;
            return config;

        } catch (Exception e) {
            // Обработка исключений
            FirebaseCrashlytics.getInstance().recordException(e);
            // The exception goes to Crashlytics and to the log, and the caller still gets a usable
            // default object instead of null.
            e.printStackTrace();
            return new RemoteConfig();  // В случае ошибки возвращаем пустую конфигурацию
        }
    }

}
