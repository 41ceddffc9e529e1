package com.ixrorel.basic.zxing;

public final class R {

    public static final class color {

        public static final int contents_text = 2131034186;
        public static final int encode_view = 2131034257;
        public static final int possible_result_points = 2131034741;
        public static final int result_minor_text = 2131034753;
        public static final int result_points = 2131034754;
        public static final int result_text = 2131034755;
        public static final int result_view = 2131034756;
        public static final int status_text = 2131034773;
        public static final int transparent = 2131034785;
        public static final int viewfinder_laser = 2131034803;
        public static final int viewfinder_mask = 2131034804;
    }

    public static final class raw {

        public static final int beep = 2131689473;
    }

    public static final class string {

        public static final int button_ok = 2131755044;
        public static final int msg_camera_framework_bug = 2131755145;
    }
}
