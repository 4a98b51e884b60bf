/*
 * Holds the alert text and item value parsed from one push payload.
 */
package com.dralarel.jeep.pushnotification;

public class PushReceiveItem {
    public String alert;
    public String item;
}
