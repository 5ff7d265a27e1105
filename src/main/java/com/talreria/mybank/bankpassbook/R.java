package com.talreria.mybank.bankpassbook;

public final class R {
    private R() {}

    public static final class anim {
        public static final int alpha = 0x7f01000c;
        public static final int fab_close = 0x7f01001d;
        public static final int fab_close_speed = 0x7f01001e;
        public static final int fab_open = 0x7f01001f;
        public static final int rotate_backward = 0x7f010024;
        public static final int rotate_forward = 0x7f010025;
        public static final int slide_down = 0x7f010026;
        public static final int slide_up = 0x7f010027;

        private anim() {}
    }

    public static final class array {
        public static final int blocking_reason = 0x7f030000;
        public static final int com_google_android_gms_fonts_certs = 0x7f030002;
        public static final int com_google_android_gms_fonts_certs_dev = 0x7f030003;
        public static final int com_google_android_gms_fonts_certs_prod = 0x7f030004;
        public static final int courseofstudy = 0x7f030005;
        public static final int emptype = 0x7f030006;
        public static final int idoptions = 0x7f030007;
        public static final int intrest_frequency = 0x7f030008;
        public static final int loan = 0x7f030009;
        public static final int loanpurpose = 0x7f03000a;
        public static final int member_img_names = 0x7f03000b;
        public static final int preloaded_fonts = 0x7f03000c;
        public static final int purposeEducationalLoan = 0x7f03000d;
        public static final int purposeHousingLoan = 0x7f03000e;
        public static final int purposeOtherLoan = 0x7f03000f;
        public static final int purposePersonalLoan = 0x7f030010;
        public static final int purposeVehicleLoan = 0x7f030011;
        public static final int repay_option = 0x7f030012;
        public static final int residencetype = 0x7f030013;
        public static final int typeofemp = 0x7f030014;

        private array() {}
    }

    public static final class color {
        public static final int black = 0x7f060022;
        public static final int blue1 = 0x7f060023;
        public static final int blue1F5 = 0x7f060024;
        public static final int blue2 = 0x7f060025;
        public static final int blue3F2 = 0x7f060026;
        public static final int blue5BF = 0x7f060027;
        public static final int blue99A = 0x7f060028;
        public static final int blueCB8 = 0x7f060029;
        public static final int blueCC6 = 0x7f06002a;
        public static final int blueFEF = 0x7f06002b;
        public static final int border = 0x7f06002c;
        public static final int checkbox_bg = 0x7f06003b;
        public static final int color_gl_title = 0x7f06003e;
        public static final int complaint_heading = 0x7f06004a;
        public static final int dark_blue = 0x7f06004b;
        public static final int dark_grey = 0x7f06004c;
        public static final int divider = 0x7f060077;
        public static final int fingerauth_dialog_color_accent = 0x7f06007a;
        public static final int fingerauth_dialog_color_error = 0x7f06007b;
        public static final int fingerauth_dialog_color_hint = 0x7f06007c;
        public static final int fingerauth_dialog_color_text_secondary = 0x7f06007d;
        public static final int footer_gradient_bottom = 0x7f06007e;
        public static final int footer_gradient_top = 0x7f06007f;
        public static final int gl_button_blue = 0x7f060082;
        public static final int gray0E0 = 0x7f060083;
        public static final int gray797 = 0x7f060084;
        public static final int gray868 = 0x7f060085;
        public static final int green = 0x7f060086;
        public static final int green_btn = 0x7f060087;
        public static final int grey = 0x7f060088;
        public static final int grey2 = 0x7f060089;
        public static final int grey3 = 0x7f06008a;
        public static final int grey4 = 0x7f06008b;
        public static final int grey_bg = 0x7f06008c;
        public static final int grey_blue = 0x7f06008d;
        public static final int havelock_blue = 0x7f06008e;
        public static final int head = 0x7f06008f;
        public static final int home_bg_light_blue = 0x7f060093;
        public static final int ic_select_biller = 0x7f060094;
        public static final int light_blue_floating_btn = 0x7f060095;
        public static final int light_blue_neon = 0x7f060096;
        public static final int light_neon = 0x7f060097;
        public static final int navy_blue = 0x7f060282;
        public static final int nevada_blue = 0x7f060283;
        public static final int new_user_home_head_background = 0x7f060284;
        public static final int orange651 = 0x7f060288;
        public static final int orangeDB4 = 0x7f060289;
        public static final int phonegreen = 0x7f06028a;
        public static final int red = 0x7f060294;
        public static final int red_1 = 0x7f060295;
        public static final int regtnbtn = 0x7f060296;
        public static final int request_btn_light_red = 0x7f060297;
        public static final int request_btn_yellow = 0x7f060298;
        public static final int royal_blue = 0x7f06029b;
        public static final int text = 0x7f0602a9;
        public static final int textview_others_blue = 0x7f0602aa;
        public static final int theme_blue_1 = 0x7f0602ab;
        public static final int theme_blue_2 = 0x7f0602ac;
        public static final int theme_blue_3 = 0x7f0602ad;
        public static final int theme_blue_4 = 0x7f0602ae;
        public static final int theme_blue_5 = 0x7f0602af;
        public static final int transfer_btn_light_pink = 0x7f0602b2;
        public static final int transfer_btn_light_yellow = 0x7f0602b3;
        public static final int transparent = 0x7f0602b4;
        public static final int txt_home_head = 0x7f0602b5;
        public static final int txt_home_icon = 0x7f0602b6;
        public static final int txtgreen = 0x7f0602b7;
        public static final int white = 0x7f0602b8;
        public static final int white2 = 0x7f0602b9;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070052;
        public static final int activity_vertical_margin = 0x7f070053;
        public static final int gl_title_elevation = 0x7f0700a7;

        private dimen() {}
    }

}
