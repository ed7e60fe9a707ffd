package com.milerix;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 0x7f060044;

        public static final int purple_200 = 0x7f06032d;

        public static final int purple_500 = 0x7f06032e;

        public static final int purple_700 = 0x7f06032f;

        public static final int teal_200 = 0x7f06034a;

        public static final int teal_700 = 0x7f06034b;

        public static final int white = 0x7f060376;
    }

    public static final class drawable {
        private drawable() {}

        public static final int bg_ads_disable = 0x7f080113;

        public static final int bg_ads_timer = 0x7f080114;

        public static final int bg_ads_title = 0x7f080115;

        public static final int ic_ads_close = 0x7f080203;
    }

    public static final class id {
        private id() {}

        public static final int admobNativeAdView = 0x7f0a0057;

        public static final int barrierBot = 0x7f0a00bb;

        public static final int barrierLeft = 0x7f0a00bc;

        public static final int barrierRight = 0x7f0a00bd;

        public static final int barrierTop = 0x7f0a00be;

        public static final int btnCallToAction = 0x7f0a00e0;

        public static final int custom_choice = 0x7f0a0146;

        public static final int imageView = 0x7f0a0217;

        public static final int ivBackground = 0x7f0a028a;

        public static final int ivClose = 0x7f0a028b;

        public static final int ivFavicon = 0x7f0a028c;

        public static final int ivFeedback = 0x7f0a028d;

        public static final int ivFeedbackMax = 0x7f0a028e;

        public static final int ivIcon = 0x7f0a028f;

        public static final int llContent = 0x7f0a02b5;

        public static final int mediaView = 0x7f0a0398;

        public static final int mediaView2 = 0x7f0a0399;

        public static final int mediaView3 = 0x7f0a039a;

        public static final int mediaViewBigo = 0x7f0a039b;

        public static final int mediaViewMax = 0x7f0a039c;

        public static final int mediaViewMintegral = 0x7f0a039d;

        public static final int nativeAdView = 0x7f0a03ca;

        public static final int native_option_view = 0x7f0a03d0;

        public static final int preventMisclickOverlay = 0x7f0a041c;

        public static final int rlMediaViews = 0x7f0a043e;

        public static final int rlParent = 0x7f0a043f;

        public static final int root = 0x7f0a0441;

        public static final int tvAdStatus = 0x7f0a050f;

        public static final int tvAds = 0x7f0a0510;

        public static final int tvAge = 0x7f0a0511;

        public static final int tvBlockId = 0x7f0a0512;

        public static final int tvBody = 0x7f0a0513;

        public static final int tvDateTime = 0x7f0a0515;

        public static final int tvDisable = 0x7f0a0516;

        public static final int tvDomain = 0x7f0a0517;

        public static final int tvErrorMessage = 0x7f0a0518;

        public static final int tvMessage = 0x7f0a051a;

        public static final int tvPlaceId = 0x7f0a051b;

        public static final int tvPrice = 0x7f0a051c;

        public static final int tvProviderId = 0x7f0a051d;

        public static final int tvSponsored = 0x7f0a051e;

        public static final int tvTimer = 0x7f0a0520;

        public static final int tvTitle = 0x7f0a0521;

        public static final int tvUnitType = 0x7f0a0522;

        public static final int tvWarning = 0x7f0a0523;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_root_native_ad = 0x7f0d001e;

        public static final int ad_template_card_base = 0x7f0d0021;

        public static final int ad_template_fullscreen_base = 0x7f0d0022;

        public static final int ad_template_inline_base = 0x7f0d0023;

        public static final int inline_skeleton_view = 0x7f0d00e1;

        public static final int item_ad_log = 0x7f0d00e2;

        public static final int item_ad_log_placement = 0x7f0d00e3;
    }

    public static final class string {
        private string() {}

        public static final int admob_ad_id = 0x7f13001f;

        public static final int adv_disable_ads = 0x7f130020;

        public static final int app_name = 0x7f13005a;

        public static final int bigo_id = 0x7f13008e;

        public static final int btn_go = 0x7f130096;

        public static final int fyber_id = 0x7f130116;

        public static final int ironsource_id = 0x7f13012d;

        public static final int max_sdk_key = 0x7f130159;

        public static final int mintegral_app_id = 0x7f130178;

        public static final int mintegral_app_key = 0x7f130179;

        public static final int pangle_app_id = 0x7f1301ca;

        public static final int unity_game_id = 0x7f13029b;
    }

    public static final class style {
        private style() {}

        public static final int Theme_AdvLibrary = 0x7f140269;
    }
}
