package com.wafflecopter.multicontactpicker;

/**
 * Stand-in for the contact picker library's column limit, which is not served for androidx: NONE
 * lists every contact, whatever numbers or addresses it has.
 */
public enum LimitColumn {
    /**
     * Only NONE here; the library also limits to EMAIL or PHONE.
     */
    NONE
}
