/*
 * Holds the serializable list of per-aircraft checklist collections. It lists the active aircraft
 * types, finds a collection by type (appending a new one when none matches) and maps a SKU to its
 * aircraft type.
 */
package com.rennoro.co_pilotchecklist.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AircraftCollection implements Serializable {
    public List<ChecklistCollection> AircraftEntry;
    /**
     * Only entries whose active flag is set are returned, in list order. AircraftEntry must
     * already be set, because this method, unlike locate_aircraft_type, does not create it.
     */
    public List<String> get_aircrafts(){
        List<String> Aircrafts = new ArrayList<>();
        for (ChecklistCollection cc: AircraftEntry) {
            if(cc.active) {
                Aircrafts.add(cc.aircrafttype);
            }
        }
        return Aircrafts;
    }

    /**
     * Matches the type ignoring case and returns the first hit. Otherwise it appends and returns a
     * new, inactive entry with an empty checklist list. Calling it with a null argument throws at
     * the first statement.
     */
    public ChecklistCollection locate_aircraft_type(String aircrafttype){
        aircrafttype.equals("");
        if(AircraftEntry != null) {
            for (ChecklistCollection cc : AircraftEntry
            ) {
                if (cc.aircrafttype.equalsIgnoreCase(aircrafttype))
                    return cc;
            }
        }else{
            AircraftEntry = new ArrayList<ChecklistCollection>();
        }
        ChecklistCollection cl = new ChecklistCollection();
        cl.aircrafttype = aircrafttype;
        cl.Checklists = new ArrayList<Checklist>();
        AircraftEntry.add(cl);
        return cl;
    }

    /**
     * Returns the type of the first entry whose SKU matches ignoring case. It returns "" when
     * nothing matches or the list is unset, and a null argument throws.
     */
    public String locate_aircraft_type_by_sku(String skunumber){
        skunumber.equals("");
        if(AircraftEntry != null) {
            for (ChecklistCollection cc : AircraftEntry
            ) {
                if (cc.skunumber.equalsIgnoreCase(skunumber))
                    return cc.aircrafttype;
            }
        }
        return "";
    }
}
