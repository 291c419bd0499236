/*
 * Decides from three stored preferences, the app type, the chat flag and the technician roles,
 * whether direct conversations are available and which filter and conversation type strings to
 * use. All three methods repeat one service test: app type SERVICE or SERVICE_SHARED in any letter
 * case, chat enabled, and a non-null role set containing Dealer Admin, Service Dashboard or
 * Service Manager.
 */
package com.dravoria.utils;

import java.util.Set;

//FOR DIRECT MESSAGE
public class ConversationHelper {

    /**
     * Sales app types are enabled whatever the chat flag or roles; service types need the full
     * service test, so "service" with chat off gives false.
     */
    public static boolean isConversationEnabled() {
        boolean isChatEnabled = SharedPreferencesUtils.getInstance().getValueBoolean("com.dravoria.sharedprefs.isChatEnabled");
        Set<String> technicianRoles = SharedPreferencesUtils.getInstance().getValueStringSet("com.dravoria.sharedprefs.technicianRole");
        String appType = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType");
        // A null app type value makes the first equalsIgnoreCase call throw a
        // NullPointerException.
        if (
                appType.equalsIgnoreCase("SALES") || appType.equalsIgnoreCase("SALES_SHARED")
                        || ((appType.equalsIgnoreCase("SERVICE") || appType.equalsIgnoreCase("SERVICE_SHARED"))
                        && isChatEnabled &&
                        technicianRoles != null &&
                        ( technicianRoles.contains("Dealer Admin") ||
                                technicianRoles.contains("Service Dashboard") ||
                                technicianRoles.contains("Service Manager") ) )
        ) {
            return true;
        }
        return false;
    }

    /**
     * Anything failing the service test, including an unknown app type, falls back to "SALES";
     * SERVICE with chat off gives false from isConversationEnabled yet "SALES" here.
     */
    public static String getFilterType() {
        boolean isChatEnabled = SharedPreferencesUtils.getInstance().getValueBoolean("com.dravoria.sharedprefs.isChatEnabled");
        Set<String> technicianRoles = SharedPreferencesUtils.getInstance().getValueStringSet("com.dravoria.sharedprefs.technicianRole");
        String appType = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType");
        if (
                (appType.equalsIgnoreCase("SERVICE") || appType.equalsIgnoreCase("SERVICE_SHARED"))
                && isChatEnabled &&
                technicianRoles != null &&
                ( technicianRoles.contains("Dealer Admin") ||
                        technicianRoles.contains("Service Dashboard") ||
                        technicianRoles.contains("Service Manager") ) )
        {
            return "SERVICE";
        }
        return "SALES";
    }

    /**
     * Same test and fallback as getFilterType, returning the conversation-prefixed form.
     */
    public static String getConvoType() {
        boolean isChatEnabled = SharedPreferencesUtils.getInstance().getValueBoolean("com.dravoria.sharedprefs.isChatEnabled");
        Set<String> technicianRoles = SharedPreferencesUtils.getInstance().getValueStringSet("com.dravoria.sharedprefs.technicianRole");
        String appType = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType");
        if (
                (appType.equalsIgnoreCase("SERVICE") || appType.equalsIgnoreCase("SERVICE_SHARED"))
                        && isChatEnabled &&
                        technicianRoles != null &&
                        ( technicianRoles.contains("Dealer Admin") ||
                                technicianRoles.contains("Service Dashboard") ||
                                technicianRoles.contains("Service Manager") ) )
        {
            return "CONVERSATION_SERVICE";
        }
        return "CONVERSATION_SALES";
    }



}
