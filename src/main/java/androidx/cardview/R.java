package androidx.cardview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int cardBackgroundColor = 0x7f040080;
        public static final int cardCornerRadius = 0x7f040081;
        public static final int cardElevation = 0x7f040082;
        public static final int cardMaxElevation = 0x7f040084;
        public static final int cardPreventCornerOverlap = 0x7f040085;
        public static final int cardUseCompatPadding = 0x7f040086;
        public static final int cardViewStyle = 0x7f040087;
        public static final int contentPadding = 0x7f0400e4;
        public static final int contentPaddingBottom = 0x7f0400e5;
        public static final int contentPaddingLeft = 0x7f0400e6;
        public static final int contentPaddingRight = 0x7f0400e7;
        public static final int contentPaddingTop = 0x7f0400e8;
    }

    public static final class color {
        private color() {}

        public static final int cardview_dark_background = 0x7f06004f;
        public static final int cardview_light_background = 0x7f060050;
        public static final int cardview_shadow_end_color = 0x7f060051;
        public static final int cardview_shadow_start_color = 0x7f060052;
    }

    public static final class dimen {
        private dimen() {}

        public static final int cardview_compat_inset_shadow = 0x7f070070;
        public static final int cardview_default_elevation = 0x7f070071;
        public static final int cardview_default_radius = 0x7f070072;
    }

    public static final class style {
        private style() {}

        public static final int Base_CardView = 0x7f12000f;
        public static final int CardView = 0x7f1200e5;
        public static final int CardView_Dark = 0x7f1200e6;
        public static final int CardView_Light = 0x7f1200e7;
    }

    public static final class styleable {
        private styleable() {}

        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int[] CardView = {
                0x0101013f, 0x01010140, 0x7f040080,
                0x7f040081, 0x7f040082, 0x7f040084,
                0x7f040085, 0x7f040086, 0x7f0400e4,
                0x7f0400e5, 0x7f0400e6, 0x7f0400e7,
                0x7f0400e8
        };
    }
}
