package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the contact picker library, which is not served for androidx: the Builder opens
 * MultiContactPickerActivity over the phone's contacts and obtainResult reads the chosen ones from
 * the result.
 */
public class MultiContactPicker {

    static final String EXTRA_BUILDER = "builder";
    static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    /**
     * The picker's settings. Choice mode 0 lets the user choose many contacts, 1 just one. This
     * picker reads the contacts in one go and has no fast-scroll bubble or search field, so the
     * loading type and those colours are kept but change nothing.
     */
    public static class Builder implements Serializable {
        private final transient Activity activity;
        int theme;
        boolean hideScrollbar;
        boolean showTrack;
        int searchIconColor;
        /**
         * The library offers CHOICE_MODE_MULTIPLE and CHOICE_MODE_SINGLE constants for this; this
         * stub defines none.
         */
        int choiceMode;
        int handleColor;
        int bubbleColor;
        int bubbleTextColor;
        String titleText;
        int loadingType;
        LimitColumn limitColumn = LimitColumn.NONE;
        int animOpenEnter;
        int animOpenExit;
        int animCloseEnter;
        int animCloseExit;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder hideScrollbar(boolean hideScrollbar) {
            this.hideScrollbar = hideScrollbar;
            return this;
        }

        public Builder showTrack(boolean showTrack) {
            this.showTrack = showTrack;
            return this;
        }

        public Builder searchIconColor(int searchIconColor) {
            this.searchIconColor = searchIconColor;
            return this;
        }

        public Builder setChoiceMode(int choiceMode) {
            this.choiceMode = choiceMode;
            return this;
        }

        public Builder handleColor(int handleColor) {
            this.handleColor = handleColor;
            return this;
        }

        public Builder bubbleColor(int bubbleColor) {
            this.bubbleColor = bubbleColor;
            return this;
        }

        public Builder bubbleTextColor(int bubbleTextColor) {
            this.bubbleTextColor = bubbleTextColor;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setLoadingType(int loadingType) {
            this.loadingType = loadingType;
            return this;
        }

        public Builder limitToColumn(LimitColumn limitColumn) {
            this.limitColumn = limitColumn;
            return this;
        }

        public Builder setActivityAnimations(int animOpenEnter, int animOpenExit, int animCloseEnter, int animCloseExit) {
            this.animOpenEnter = animOpenEnter;
            this.animOpenExit = animOpenExit;
            this.animCloseEnter = animCloseEnter;
            this.animCloseExit = animCloseExit;
            return this;
        }

        public void showPickerForResult(int requestCode) {
            Intent intent = new Intent(activity, MultiContactPickerActivity.class);
            intent.putExtra(EXTRA_BUILDER, this);
            activity.startActivityForResult(intent, requestCode);
            if (animOpenEnter != 0 || animOpenExit != 0) {
                activity.overridePendingTransition(animOpenEnter, animOpenExit);
            }
        }
    }

    /** The contacts chosen in the picker, none when it returned nothing. */
    @SuppressWarnings("unchecked")
    public static List<ContactResult> obtainResult(Intent data) {
        Serializable chosen = data == null ? null : data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        return chosen == null ? new ArrayList<ContactResult>() : (ArrayList<ContactResult>) chosen;
    }
}
