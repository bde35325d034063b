/*
 * One checklist step with a description and an action, formatted for two-line display and for
 * speech. The description always ends in "?" and the spoken text always ends in "!".
 */
package com.rennoro.co_pilotchecklist.models;

import java.io.Serializable;

public class Checklistitem implements Serializable {
    public String descriptionstring;
    public boolean requiresconfirmation;
    public String actionstring;

    public String ShownStringTop(){
        String result = descriptionstring.trim();
        return append_symbol(result, "?");
    }

    public String ShownStringBottom(){
        return actionstring.trim();
    }

    /**
     * Trimming happens before the symbol check, so trailing spaces cannot hide an existing mark.
     * For example "Fuel " and "On" give "Fuel?\nOn!".
     */
    public String SpokenString(){
        String result = descriptionstring.trim();
        result = append_symbol(result, "?");
        result +="\n";
        result += actionstring.trim();
        result = append_symbol(result, "!");
        return result;
    }

    /**
     * Appends the symbol only when it is missing, so "Flaps?" stays "Flaps?" rather than becoming
     * "Flaps??".
     */
    private String append_symbol(String input, String symbol){
        String result = input;
        if(result.endsWith(symbol)==false){
            result += symbol;
        }
        return result;
    }
}
