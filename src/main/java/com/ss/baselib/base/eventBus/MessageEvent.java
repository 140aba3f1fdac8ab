/*
 * Wraps one event string that is fixed at construction and read only through getEvent;
 * UPDATE_RECORDS is one such value.
 */
package com.ss.baselib.base.eventBus;

public class MessageEvent {
    public static String UPDATE_RECORDS = "update_records";

    /**
     * The event string is stored as given, so a null argument gives a null getEvent result.
     */
    public MessageEvent(String event) {
        this.event = event;
    }

    private String event;

    public String getEvent() {
        return event;
    }

}
