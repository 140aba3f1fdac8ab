package com.ss.baselib.base.netConfig;

/**
 * One entry of the ad config: whether ads may show at an entrance.
 */
public class AdConfigDTO {
    private String entrance;
    private boolean open;

    public String getEntrance() {
        return entrance;
    }

    public boolean isOpen() {
        return open;
    }
}
