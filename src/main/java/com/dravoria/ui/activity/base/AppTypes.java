/*
 * Holds shared constants for the app: string keys for service and sales variants (each with a
 * shared form), integer list identifiers, and an enum of app modes that each carry a fragment
 * count.
 */
package com.dravoria.ui.activity.base;

public class AppTypes {
    public static final String APP_SERVICE = "SERVICE";
    public static final String APP_SERVICE_SHARED = "SERVICE_SHARED";
    public static final String APP_SALES = "SALES";
    public static final String APP_SALES_SHARED = "SALES_SHARED";

    public static final int TECH_LIST = 0;
    public static final int SERVICE_USER_LIST = 1;

    public enum AppMode {
        /**
         * Modes with messages use four fragments and simple modes use three.
         */
        SALES_WITH_MESSAGES(4), SALES_SIMPLE(3), SERVICE_WITH_MESSAGES(4), SERVICE_SIMPLE(3);

        private int fragmentCount;

        AppMode(int fragmentCount) {
            this.fragmentCount = fragmentCount;
        }

        public int getFragmentCount() {
            return fragmentCount;
        }
    }

}
