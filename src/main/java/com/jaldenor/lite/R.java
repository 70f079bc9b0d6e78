package com.jaldenor.lite;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int combo=0x7f010000;
        public static final int score=0x7f010001;
    }
    public static final class drawable {
        private drawable() {}

        public static final int balls=0x7f020000;
        public static final int board=0x7f020001;
        public static final int help_200=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int icon_auto=0x7f020004;
        public static final int icon_exit=0x7f020005;
        public static final int icon_facebookadd=0x7f020006;
        public static final int icon_load=0x7f020007;
        public static final int icon_new=0x7f020008;
        public static final int icon_no=0x7f020009;
        public static final int icon_option=0x7f02000a;
        public static final int icon_save=0x7f02000b;
        public static final int icon_swap=0x7f02000c;
        public static final int icon_undo=0x7f02000d;
        public static final int icon_user=0x7f02000e;
        public static final int icon_warning=0x7f02000f;
    }
    public static final class id {
        private id() {}

        public static final int ImgAuto=0x7f030000;
        public static final int ImgDelete=0x7f030001;
        public static final int ImgOption=0x7f030002;
        public static final int ImgPreView=0x7f030003;
        public static final int ImgSwap=0x7f030004;
        public static final int ImgUndo=0x7f030005;
        public static final int ImgView=0x7f030006;
        public static final int LbAnimationCombo=0x7f030007;
        public static final int LbAnimationScore=0x7f030008;
        public static final int LbHScoreText=0x7f030009;
        public static final int LbHighScore=0x7f03000a;
        public static final int LbLog=0x7f03000b;
        public static final int LbNextText=0x7f03000c;
        public static final int LbScoreText=0x7f03000d;
        public static final int LbTime=0x7f03000e;
        public static final int MainBody=0x7f03000f;
        public static final int MainOption=0x7f030010;
        public static final int V_Fake1_80=0x7f030011;
        public static final int btOptionCancel=0x7f030012;
        public static final int btOptionOk=0x7f030013;
        public static final int checkBox=0x7f030014;
        public static final int lbDelayTime=0x7f030015;
        public static final int lbGuideTime=0x7f030016;
        public static final int menu_about=0x7f030017;
        public static final int menu_exit=0x7f030018;
        public static final int menu_load=0x7f030019;
        public static final int menu_new=0x7f03001a;
        public static final int menu_save=0x7f03001b;
        public static final int menu_user=0x7f03001c;
        public static final int rootLayout=0x7f03001d;
        public static final int seekBarDelayTime=0x7f03001e;
        public static final int seekBarGuideTime=0x7f03001f;
        public static final int startAppBanner=0x7f030020;
        public static final int text2=0x7f030021;
    }
    public static final class integer {
        private integer() {}

        public static final int MAX_DELAY_TIME=0x7f040000;
        public static final int MAX_GUIDE_TIME=0x7f040001;
        public static final int com_startapp_sdk_aar=0x7f040002;
    }
    public static final class layout {
        private layout() {}

        public static final int main=0x7f050000;
        public static final int option=0x7f050001;
        public static final int scrmenu0=0x7f050002;
    }
    public static final class raw {
        private raw() {}

        public static final int cantmove=0x7f060000;
        public static final int destroy=0x7f060001;
        public static final int move=0x7f060002;
    }
    public static final class string {
        private string() {}

        public static final int about_button_howtoplay=0x7f070000;
        public static final int about_text_howtoplay=0x7f070001;
        public static final int about_text_message=0x7f070002;
        public static final int about_text_urlhowtoplay=0x7f070003;
        public static final int all_button_cancel=0x7f070004;
        public static final int all_button_ok=0x7f070005;
        public static final int all_toast_end=0x7f070006;
        public static final int app_name=0x7f070007;
        public static final int auto_toast_fast=0x7f070008;
        public static final int delete_toast_click=0x7f070009;
        public static final int exit_text_message=0x7f07000a;
        public static final int exit_text_title=0x7f07000b;
        public static final int highScore_text_title=0x7f07000c;
        public static final int label_hscore_text=0x7f07000d;
        public static final int label_next_text=0x7f07000e;
        public static final int label_score_text=0x7f07000f;
        public static final int load_text_title=0x7f070010;
        public static final int menu_subMenu_about=0x7f070011;
        public static final int menu_subMenu_exit=0x7f070012;
        public static final int menu_subMenu_load=0x7f070013;
        public static final int menu_subMenu_new=0x7f070014;
        public static final int menu_subMenu_save=0x7f070015;
        public static final int menu_subMenu_user=0x7f070016;
        public static final int option_text_credits=0x7f070017;
        public static final int option_text_delayTime=0x7f070018;
        public static final int option_text_guideTime=0x7f070019;
        public static final int option_text_sound=0x7f07001a;
        public static final int option_text_title=0x7f07001b;
        public static final int save_text_message=0x7f07001c;
        public static final int save_text_title=0x7f07001d;
        public static final int swap_toast_click=0x7f07001e;
        public static final int undo_toast_nothing=0x7f07001f;
        public static final int win_text_message=0x7f070020;
    }
    public static final class style {
        private style() {}

        public static final int Theme_Transparent=0x7f080000;
    }
}
