/*
 * Immutable message carrying an optional SKU; the one-argument constructor sets the SKU to "".
 */
package com.rennoro.co_pilotchecklist.models;

public class MessageEvent {

    private final String message;
    private final String skunumber;
    public MessageEvent(final String m) {
        message = m;
        skunumber = "";
    }

    public MessageEvent(final String m, final String sku){
        message = m;
        skunumber = sku;
    }

    public String getMessage() {
        return message;
    }

    public String getSkunumber() {
        return skunumber;
    }
}
