package store.gpt8.englishlife;

public final class R {
    public static final class color {
        public static final int bg = 0x7f010000;
    }

    public static final class drawable {
        public static final int ic_bg_t0 = 0x7f020000;
        public static final int ic_bg_t1 = 0x7f020001;
        public static final int ic_bg_t2 = 0x7f020002;
        public static final int ic_bg_t3 = 0x7f020003;
        public static final int ic_bg_t4 = 0x7f020004;
        public static final int ic_bg_t5 = 0x7f020005;
        public static final int ic_bg_t6 = 0x7f020006;
        public static final int ic_bg_t7 = 0x7f020007;
        public static final int ic_fg_t0 = 0x7f020008;
        public static final int ic_fg_t0_sad = 0x7f020009;
        public static final int ic_fg_t0_worried = 0x7f02000a;
        public static final int ic_fg_t1 = 0x7f02000b;
        public static final int ic_fg_t1_sad = 0x7f02000c;
        public static final int ic_fg_t1_worried = 0x7f02000d;
        public static final int ic_fg_t2 = 0x7f02000e;
        public static final int ic_fg_t2_sad = 0x7f02000f;
        public static final int ic_fg_t2_worried = 0x7f020010;
        public static final int ic_fg_t3 = 0x7f020011;
        public static final int ic_fg_t3_sad = 0x7f020012;
        public static final int ic_fg_t3_worried = 0x7f020013;
        public static final int ic_fg_t4 = 0x7f020014;
        public static final int ic_fg_t4_sad = 0x7f020015;
        public static final int ic_fg_t4_worried = 0x7f020016;
        public static final int ic_fg_t5 = 0x7f020017;
        public static final int ic_fg_t5_sad = 0x7f020018;
        public static final int ic_fg_t5_worried = 0x7f020019;
        public static final int ic_fg_t6 = 0x7f02001a;
        public static final int ic_fg_t6_sad = 0x7f02001b;
        public static final int ic_fg_t6_worried = 0x7f02001c;
        public static final int ic_fg_t7 = 0x7f02001d;
        public static final int ic_fg_t7_sad = 0x7f02001e;
        public static final int ic_fg_t7_worried = 0x7f02001f;
    }

    public static final class mipmap {
        public static final int ic_t0 = 0x7f030000;
        public static final int ic_t0_sad = 0x7f030001;
        public static final int ic_t0_worried = 0x7f030002;
        public static final int ic_t1 = 0x7f030003;
        public static final int ic_t1_sad = 0x7f030004;
        public static final int ic_t1_worried = 0x7f030005;
        public static final int ic_t2 = 0x7f030006;
        public static final int ic_t2_sad = 0x7f030007;
        public static final int ic_t2_worried = 0x7f030008;
        public static final int ic_t3 = 0x7f030009;
        public static final int ic_t3_sad = 0x7f03000a;
        public static final int ic_t3_worried = 0x7f03000b;
        public static final int ic_t4 = 0x7f03000c;
        public static final int ic_t4_sad = 0x7f03000d;
        public static final int ic_t4_worried = 0x7f03000e;
        public static final int ic_t5 = 0x7f03000f;
        public static final int ic_t5_sad = 0x7f030010;
        public static final int ic_t5_worried = 0x7f030011;
        public static final int ic_t6 = 0x7f030012;
        public static final int ic_t6_sad = 0x7f030013;
        public static final int ic_t6_worried = 0x7f030014;
        public static final int ic_t7 = 0x7f030015;
        public static final int ic_t7_sad = 0x7f030016;
        public static final int ic_t7_worried = 0x7f030017;
    }

    public static final class string {
        public static final int app_name = 0x7f040000;
    }

    public static final class style {
        public static final int AppTheme = 0x7f050000;
    }
}
