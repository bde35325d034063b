/*
 * One aircraft type's checklists and reference speeds, with its SKU and active flag. The two speed
 * getters apply the same normal or emergency filter in list order, so their arrays line up index
 * by index. Checklist lookup by name can append a missing checklist.
 */
package com.rennoro.co_pilotchecklist.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChecklistCollection implements Serializable {
    public String aircrafttype;
    public String skunumber;
    public boolean active;
    public List<Checklist> Checklists;
    /**
     * Speeds starts empty so the speed getters work before any data is loaded. Checklists starts
     * null and must be set before get_emergency_checklist_names is called.
     */
    public List<Checklistspeeditem> Speeds= new ArrayList<>();

    /**
     * New collections start with an empty SKU and inactive.
     */
    public ChecklistCollection(){
        skunumber="";
        active=false;
    }
    /**
     * true selects Emergency entries and false selects Normal ones; an entry with a null entryType
     * matches neither. A null argument fails to unbox inside the try for each entry, so the result
     * is empty.
     */
    public String[] get_speed_descriptions(Boolean emergency){
        ArrayList<String> list = new ArrayList<String>();
        for (Checklistspeeditem ci: Speeds) {
            // Any exception skips only the current entry.
            try {
                if (emergency)
                    if (ci.entryType == Checklistspeeditem.EntryType.Emergency)
                        list.add(ci.description);
                if (!emergency)
                    if (ci.entryType == Checklistspeeditem.EntryType.Normal)
                        list.add(ci.description);
            }catch (Exception e){
            }
        }
        return list.toArray(new String[list.size()]);
    }
    public String[] get_speed_values(Boolean emergency){
        ArrayList<String> list = new ArrayList<String>();
        for (Checklistspeeditem ci: Speeds) {
            try {
                // The suffix defaults to " KIAS", which is also what a null speedType keeps. For
                // example, value "65" gives "65 KIAS" with KIAS and just "65" with None.
                String suffix = " KIAS";
                if (ci.speedType == Checklistspeeditem.SpeedType.KIAS) suffix = " KIAS";
                if (ci.speedType == Checklistspeeditem.SpeedType.KMH) suffix = " KMH";
                if (ci.speedType == Checklistspeeditem.SpeedType.MPH) suffix = " MPH";
                if(ci.speedType == Checklistspeeditem.SpeedType.Degrees) suffix = " Degrees";
                if(ci.speedType == Checklistspeeditem.SpeedType.IndicatedSpeed) suffix = " Indicated Speed";
                if(ci.speedType == Checklistspeeditem.SpeedType.None) suffix = "";
                // Same filter as get_speed_descriptions, keeping the values aligned with their
                // descriptions.
                if (emergency)
                    if (ci.entryType == Checklistspeeditem.EntryType.Emergency)
                        list.add(ci.value + suffix);
                if (!emergency)
                    if (ci.entryType == Checklistspeeditem.EntryType.Normal)
                        list.add(ci.value + suffix);
            }catch (Exception e){
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns only Emergency checklists, in list order; Normal ones and those with a null type are
     * left out.
     */
    public ArrayList<String> get_emergency_checklist_names(){
        ArrayList<String> result = new ArrayList<String>();
        for (Checklist ch: Checklists) {
            if (ch.listType == Checklist.ListType.Emergency){
                result.add(ch.contextname);
            }
        }
        return result;
    }

    /**
     * Matches the name ignoring case. When nothing matches and addifmissing is true, it appends
     * and returns a new checklist with no items and a null listType. Otherwise it returns null.
     */
    public Checklist locate_checklist_by_name(String contextname, boolean addifmissing){
        if(Checklists != null) {
            for (Checklist cl : Checklists
            ) {
                if (cl.contextname.equalsIgnoreCase(contextname))
                    return cl;
            }
        }
        if(addifmissing) {
            if(Checklists == null) {
                Checklists = new ArrayList<Checklist>();
            }
            Checklist cl = new Checklist();
            cl.contextname = contextname;
            cl.checklistitems = new ArrayList<Checklistitem>();
            Checklists.add(cl);
            return cl;
        }
        return null;
    }
}
