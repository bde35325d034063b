/*
 * A named checklist tagged Normal or Emergency. It exposes its items' descriptions and actions as
 * two arrays in item order, so index i refers to the same item in both.
 */
package com.rennoro.co_pilotchecklist.models;

import java.io.Serializable;
import java.util.List;

public class Checklist implements Serializable {
    public enum ListType {
        Normal,
        Emergency
    }
    public String contextname;
    public ListType listType;
    public List<Checklistitem> checklistitems;
    /**
     * Any text other than "normal" (ignoring case) yields Emergency; for example "abnormal" or ""
     * both become Emergency.
     */
    public void set_type(String type){
        if(type.equalsIgnoreCase("normal")){
            listType=ListType.Normal;
        }else{
            listType=ListType.Emergency;
        }
    }
    public String[] get_checklist_descriptions(){
        String[] result = new String[checklistitems.size()];
        int i=0;
        for (Checklistitem ci: checklistitems) {
            result[i] = ci.descriptionstring;
            i++;
        }
        return result;
    }
    public String[] get_checklist_actions(){
        String[] result = new String[checklistitems.size()];
        int i=0;
        for (Checklistitem ci: checklistitems) {
            result[i] = ci.actionstring;
            i++;
        }
        return result;
    }
}
