/*
 * Lists the store platforms, each with the display name that getFromString matches against.
 */
package com.soltador.ads.enums;

public enum Platform {


    GOOGLE_PLAY("GooglePlay"),
    AMAZON("Amazon"),
    SAMSUNG("Samsung"),
    BLACKBERRY("RIM");

    private String _platform = "";

    Platform(String platform) {
        _platform = platform;
    }

    /**
     * Matches exactly and case-sensitively, with GOOGLE_PLAY as the default: "RIM" gives
     * BLACKBERRY, while "amazon" or an unknown name gives GOOGLE_PLAY. A null name throws
     * NullPointerException.
     */
    public static Platform getFromString(String name) {
        Platform platfrom = GOOGLE_PLAY;
        for (Platform p : Platform.values()) {
            if (name.equals(p._platform)) {
                platfrom = p;
                break;
            }
        }
        return platfrom;
    }

    /**
     * Returns the platform name
     *
     * @return platform name
     */
    public String getPlatform() {
        return _platform;
    }

}
