package com.wellebex.webgmu;

public final class R {
    public static final class id {
        public static final int hlwg_activity_content = 0x7f0e0399;
        public static final int hlwg_activity_scrollview = 0x7f0e039a;
        public static final int lv_dialog = 0x7f0e00dc;
    }

    public static final class layout {

        /**应用中的layout布局*/
        public static final int hlwg_activity = 0x7f030089;
        public static final int custom_dialog = 0x7f030023;
        public static final int item_dialog = 0x7f03008a;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090011;
    }

    public static final class string {
        public static final int webgmu_app_name = 0x7f070146;
    }

    public static final class anim {
        public static final int tip = 0x7f04001f;
    }

    public static final class drawable {
        public static final int circle_loading = 0x7f020057;
    }

    public static final class style {
        public static final int CustomDialog = 0x7f0a00e8;
    }
}
