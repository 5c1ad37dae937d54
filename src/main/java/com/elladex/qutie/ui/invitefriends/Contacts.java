package com.elladex.qutie.ui.invitefriends;

import java.util.ArrayList;

/**
 * A contact of the phone on the invite screen: its name, its numbers, a picture address and
 * whether the user has picked it.
 */
public class Contacts {

    /**
     * name and phone are public because the contact loader reads and rebuilds them directly. phone
     * holds every number merged under one display name.
     */
    public String name;
    public ArrayList<String> phone;
    String profilePic;
    boolean contactSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(ArrayList<String> phone) {
        this.phone = phone;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public boolean isContactSelected() {
        return contactSelected;
    }

    public void setContactSelected(boolean contactSelected) {
        this.contactSelected = contactSelected;
    }
}
