package com.ss.baselib.base.netConfig;

/**
 * One entry of the shot config: a preference key and its value as text.
 */
public class ShotConfigDTO {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
