/*
 * One reference speed: a label, a text value, whether it belongs to normal or emergency use, and a
 * unit that ChecklistCollection turns into a display suffix.
 */
package com.rennoro.co_pilotchecklist.models;

import java.io.Serializable;

public class Checklistspeeditem implements Serializable {
    public enum EntryType {
        Normal,
        Emergency
    }
    public enum SpeedType {
        KIAS,
        KMH,
        MPH,
        Degrees,
        IndicatedSpeed,
        None,
    }
    public String description;
    public String value;
    public EntryType entryType;
    public SpeedType speedType;
}
