/*
 * Holds the actions as an enum whose constants each carry a name and a code. For every constant
 * here the two strings are equal. For example, ACTION_TRANSFER returns "transferred" from both
 * getActionName and getActionCode.
 */
package com.selvimex.offlinedataapi;

public class OfflineDataConstants {
    public static enum ACTION_ENUM {
        ACTION_VIEW("viewed","viewed"),
        ACTION_EDIT("edited","edited"),
        ACTION_DELETE("deleted","deleted"),
        ACTION_STOLEN("stolen","stolen"),
        ACTION_TRANSFER("transferred","transferred"),
        ACTION_REPLACE("replaced","replaced"),
        ACTION_COPY("copied","copied"),
        ACTION_SAVE("saved","saved"),
        ACTION_SUBMIT("submitted","submitted");


        private String mActionName;
        private String mActionCode;

        /**
         * Enum constructors are implicitly private. Each constant passes its name first and its
         * code second.
         */
        ACTION_ENUM(String actionName, String actionCode) {
            this.mActionName = actionName;
            this.mActionCode = actionCode;
        }

        public String getActionCode() {
            return mActionCode;
        }

        public String getActionName() {
            return mActionName;
        }
    }

}
