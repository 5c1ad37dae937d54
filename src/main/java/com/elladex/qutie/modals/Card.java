/*
 * Base for feed items, whose only state is a public card type that subclasses such as Ad set.
 */
package com.elladex.qutie.modals;

import java.io.Serializable;

public class Card implements Serializable {
    public CARD_TYPE mCardType;

    public enum CARD_TYPE {
        USER,
        AD,VIDEO;
        /**
         * Any text other than "video", in any letter case, maps to AD, so fromString never returns
         * USER; a null argument throws NullPointerException.
         */
        public static CARD_TYPE fromString(String string){
            if(string.equalsIgnoreCase("video")){
                return VIDEO;
            }
            return AD;
        }
    }
}
