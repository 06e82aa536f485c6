/*
 * key and secret are fixed when the object is built. params is the only mutable field and stays
 * null until setParams, which also accepts null.
 */
package com.dornero.android;

/**
 * The game's credentials for Skynet.initialize.
 */
public class SkynetSettings {

    final String key;
    final String secret;
    String params;

    public SkynetSettings(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    /**
     * Channel parameters stored under "channel_params"; null unless set.
     */
    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
