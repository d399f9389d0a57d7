/*
 * Holds remote settings as plain public fields: seventeen texts, fifteen flags, one int and one
 * long. Each field starts from a default that stays in place when the server JSON omits its key.
 * RemoteConfigLoader fills the numbered fields through the setters. The rest of the app reads them
 * through numbered getters or through the named accessors at the end, which only alias numbered
 * fields. Several named accessors return the same field, so one value change shows up under all of
 * its aliases.
 */
package ads;

public class RemoteConfig {
    /**
     * Texts start empty rather than null. Only cfgText8 through cfgText16 have getters; the others
     * can be read only through the public fields.
     */
    public String cfgText1 = "", cfgText2 = "", cfgText3 = "", cfgText4 = "",
            cfgText5 = "", cfgText6 = "", cfgText7 = "", cfgText8 = "", cfgText9 = "",
            cfgText10 = "", cfgText11 = "", cfgText12 = "", cfgText13 = "", cfgText14 = "",
            cfgText15 = "", cfgText16 = "", cfgText17 = "";
    /**
     * Flags 1 to 10 and 15 default to true, and 11 to 14 default to false. Until the server sends
     * those keys, isAdsEnabled (cfgFlag1) returns true while isAdEnabled (cfgFlag14) returns
     * false.
     */
    public boolean cfgFlag1 = true, cfgFlag2 = true, cfgFlag3 = true, cfgFlag4 = true,
            cfgFlag5 = true, cfgFlag6 = true, cfgFlag7 = true, cfgFlag8 = true, cfgFlag9 = true,
            cfgFlag10 = true, cfgFlag11 = false, cfgFlag12 = false, cfgFlag13 = false,
            cfgFlag14 = false, cfgFlag15 = true;
    /**
     * Returned by getSplashCheckDelay; it stays 37 when the JSON has no entry for the int key.
     */
    public int cfgInt = 37;
    /**
     * Has no getter. The loader writes 45000 on every successful parse, so 60000 remains only in
     * configs returned after an empty or failed load.
     */
    public long cfgLong = 60000;

    /**
     * Setters only assign and do no checks, so the JSON reads in the loader decide what gets
     * stored.
     */
    public void setCfgFlag9(boolean cfgFlag9) {
        this.cfgFlag9 = cfgFlag9;
    }

    public void setCfgFlag4(boolean cfgFlag4) {
        this.cfgFlag4 = cfgFlag4;
    }

    public void setCfgFlag3(boolean cfgFlag3) {
        this.cfgFlag3 = cfgFlag3;
    }

    public void setCfgFlag5(boolean cfgFlag5) {
        this.cfgFlag5 = cfgFlag5;
    }

    public void setCfgFlag2(boolean cfgFlag2) {
        this.cfgFlag2 = cfgFlag2;
    }

    public void setCfgFlag8(boolean cfgFlag8) {
        this.cfgFlag8 = cfgFlag8;
    }

    public void setCfgFlag7(boolean cfgFlag7) {
        this.cfgFlag7 = cfgFlag7;
    }

    public void setCfgFlag10(boolean cfgFlag10) {
        this.cfgFlag10 = cfgFlag10;
    }

    public void setCfgFlag1(boolean cfgFlag1) {
        this.cfgFlag1 = cfgFlag1;
    }

    public void setCfgFlag15(boolean cfgFlag15) {
        this.cfgFlag15 = cfgFlag15;
    }

    public void setCfgInt(int cfgInt) {
        this.cfgInt = cfgInt;
    }

    public void setCfgText1(String cfgText1) {
        this.cfgText1 = cfgText1;
    }

    public void setCfgText7(String cfgText7) {
        this.cfgText7 = cfgText7;
    }

    public void setCfgText4(String cfgText4) {
        this.cfgText4 = cfgText4;
    }

    public void setCfgText6(String cfgText6) {
        this.cfgText6 = cfgText6;
    }

    public void setCfgText5(String cfgText5) {
        this.cfgText5 = cfgText5;
    }

    public void setCfgText3(String cfgText3) {
        this.cfgText3 = cfgText3;
    }

    public void setCfgText2(String cfgText2) {
        this.cfgText2 = cfgText2;
    }

    public void setCfgFlag12(boolean cfgFlag12) {
        this.cfgFlag12 = cfgFlag12;
    }

    public void setCfgFlag14(boolean cfgFlag14) {
        this.cfgFlag14 = cfgFlag14;
    }

    public void setCfgFlag13(boolean cfgFlag13) {
        this.cfgFlag13 = cfgFlag13;
    }

    public void setCfgFlag11(boolean cfgFlag11) {
        this.cfgFlag11 = cfgFlag11;
    }

    public void setCfgText8(String cfgText8) {
        this.cfgText8 = cfgText8;
    }

    public void setCfgText16(String cfgText16) {
        this.cfgText16 = cfgText16;
    }

    public void setCfgText10(String cfgText10) {
        this.cfgText10 = cfgText10;
    }

    public void setCfgText15(String cfgText15) {
        this.cfgText15 = cfgText15;
    }

    public int getCfgInt() {
        return cfgInt;
    }

    public void setCfgText11(String cfgText11) {
        this.cfgText11 = cfgText11;
    }

    public String getCfgText8() {
        return cfgText8;
    }

    public void setCfgText13(String cfgText13) {
        this.cfgText13 = cfgText13;
    }

    public String getCfgText16() {
        return cfgText16;
    }

    public void setCfgText12(String cfgText12) {
        this.cfgText12 = cfgText12;
    }

    public String getCfgText10() {
        return cfgText10;
    }

    public void setCfgText14(String cfgText14) {
        this.cfgText14 = cfgText14;
    }

    public String getCfgText15() {
        return cfgText15;
    }

    public void setCfgText9(String cfgText9) {
        this.cfgText9 = cfgText9;
    }

    public String getCfgText11() {
        return cfgText11;
    }

    public void setCfgText17(String cfgText17) {
        this.cfgText17 = cfgText17;
    }

    public String getCfgText13() {
        return cfgText13;
    }

    public void setCfgLong(long cfgLong) {
        this.cfgLong = cfgLong;
    }

    public String getCfgText12() {
        return cfgText12;
    }

    public String getCfgText14() {
        return cfgText14;
    }

    public String getCfgText9() {
        return cfgText9;
    }

    public boolean getCfgFlag6() {
        return cfgFlag6;
    }

    public boolean getCfgFlag9() {
        return cfgFlag9;
    }

    public boolean getCfgFlag4() {
        return cfgFlag4;
    }

    public boolean getCfgFlag3() {
        return cfgFlag3;
    }

    public boolean getCfgFlag5() {
        return cfgFlag5;
    }

    public boolean getCfgFlag2() {
        return cfgFlag2;
    }

    public boolean getCfgFlag8() {
        return cfgFlag8;
    }

    public boolean getCfgFlag7() {
        return cfgFlag7;
    }

    public boolean getCfgFlag10() {
        return cfgFlag10;
    }

    public boolean getCfgFlag1() {
        return cfgFlag1;
    }

    public boolean getCfgFlag15() {
        return cfgFlag15;
    }

    public boolean getCfgFlag12() {
        return cfgFlag12;
    }

    public boolean getCfgFlag14() {
        return cfgFlag14;
    }

    public boolean getCfgFlag13() {
        return cfgFlag13;
    }

    public boolean getCfgFlag11() {
        return cfgFlag11;
    }

    /**
     * Declared apart from the other flag setters; the loader fills cfgFlag6 through keyFlag6, like
     * flags 1 to 8.
     */
    public void setCfgFlag6(boolean cfgFlag6) {
        this.cfgFlag6 = cfgFlag6;
    }

    // The named getters below are a reading of which value each is (TopOn, splash check delay:
    // sure; the rest: from defaults, callers and which encrypted key names share a prefix). The
    // text getters share cfgText8-16, the only texts the first commit has getters for: the update
    // screen of the search shows the update dialog's texts and link.
    public boolean isTopOnEnabled() {
        // Reads cfgFlag11, default false, which is the same flag the loader checks to choose which
        // success event to log.
        return cfgFlag11;
    }

    public boolean isAdsEnabled() {
        return cfgFlag1;
    }

    public boolean isSplashAdEnabled() {
        return cfgFlag2;
    }

    public boolean isBannerEnabled() {
        return cfgFlag3;
    }

    public boolean isBannerFileEnabled() {
        return cfgFlag4;
    }

    /**
     * Reads cfgFlag5 (default true), while the similarly named isAdEnabled further down reads
     * cfgFlag14 (default false).
     */
    public boolean isBannerAdEnabled() {
        return cfgFlag5;
    }

    public boolean isInterstitialEnabled() {
        return cfgFlag6;
    }

    public boolean isNativeFileEnabled() {
        return cfgFlag7;
    }

    public boolean isPlayerNativeAdEnabled() {
        return cfgFlag8;
    }

    public boolean isSearchWebEnabled() {
        return cfgFlag9;
    }

    public boolean isNativeEnabled() {
        return cfgFlag10;
    }

    /**
     * Unrelated to isAdsEnabled: this reads cfgFlag14 and the other reads cfgFlag1.
     */
    public boolean isAdEnabled() {
        return cfgFlag14;
    }

    public boolean isVpnCheckEnabled() {
        return cfgFlag12;
    }

    public boolean isVirtualDeviceCheckEnabled() {
        return cfgFlag13;
    }

    /**
     * Pairs with getSplashCheckDelay below, which reads cfgInt.
     */
    public boolean isSplashCheckEnabled() {
        return cfgFlag15;
    }

    public int getSplashCheckDelay() {
        return cfgInt;
    }

    /**
     * getTitle and getUpdateTitle both return cfgText11. Likewise getContent and getUpdateMessage
     * share cfgText12, getInstallText and getUpdateButtonText share cfgText13, and getInstallLink
     * and getUpdateUrl share cfgText16.
     */
    public String getTitle() {
        return cfgText11;
    }

    public String getContent() {
        return cfgText12;
    }

    public String getInstallText() {
        return cfgText13;
    }

    public String getInstallLink() {
        return cfgText16;
    }

    /**
     * cfgText15 has no other named alias.
     */
    public String getAppIconUrl() {
        return cfgText15;
    }

    /**
     * Returns the raw text of cfgText8, not a boolean, so callers must interpret it; an absent key
     * gives an empty string.
     */
    public String getUpdateFlag() {
        return cfgText8;
    }

    /**
     * Like getUpdateFlag, this returns a string and gives an empty one when the key is absent.
     */
    public String getForceUpdate() {
        return cfgText9;
    }

    public String getShowUpdateDialog() {
        return cfgText10;
    }

    public String getUpdateTitle() {
        return cfgText11;
    }

    public String getUpdateMessage() {
        return cfgText12;
    }

    public String getUpdateButtonText() {
        return cfgText13;
    }

    /**
     * cfgText14 is reachable only through this accessor and getCfgText14.
     */
    public String getCloseButtonText() {
        return cfgText14;
    }

    /**
     * Same field as getInstallLink, so changing one mapping means checking both callers.
     */
    public String getUpdateUrl() {
        return cfgText16;
    }
}
