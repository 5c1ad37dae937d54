package com.elladex.qutie.utils;

import com.elladex.qutie.modals.ChatModal;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * Orders chats newest first by their full (GMT ISO) time; a time that does not parse counts as
 * the oldest.
 */
public class DateComparator implements Comparator<ChatModal> {

    @Override
    public int compare(ChatModal first, ChatModal second) {
        // The arguments are swapped to give newest first. Long.compare avoids the overflow a
        // subtraction would hit with MIN_VALUE.
        return Long.compare(millis(second), millis(first));
    }

    private static long millis(ChatModal chat) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = format.parse(chat.getFullTime());
            return date.getTime();
        } catch (Exception e) {
            // Such a chat sorts last; two of them compare equal, so a stable sort keeps their
            // order.
            return Long.MIN_VALUE;
        }
    }
}
