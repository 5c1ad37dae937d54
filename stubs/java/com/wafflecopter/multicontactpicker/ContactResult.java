package com.wafflecopter.multicontactpicker;

import java.io.Serializable;

/**
 * Stand-in for the contact picker library's result, which is not served for androidx: one contact
 * the user chose.
 */
public class ContactResult implements Serializable {

    /**
     * Holds only the name; the library's result also carries phone numbers and e-mails.
     */
    private final String displayName;

    ContactResult(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
