package com.chinaums.umsswipe;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165262;
        public static final int activity_vertical_margin = 2131165263;
    }

    public static final class drawable {
        public static final int ic_launcher = 2131231135;
        public static final int umsmpospi_gray_c6c6c6 = 2131231512;
        public static final int umsmpospi_white = 2131231602;
        public static final int umsswipe_btn_cancel_d = 2131231617;
        public static final int umsswipe_btn_cancel_p = 2131231618;
        public static final int umsswipe_btn_cancle_show_cardno = 2131231619;
        public static final int umsswipe_btn_confirm_d = 2131231620;
        public static final int umsswipe_btn_confirm_p = 2131231621;
        public static final int umsswipe_btn_confirm_show_cardno = 2131231622;
    }

    public static final class id {
        public static final int LinearLayout1 = 2131296269;
        public static final int action_settings = 2131296339;
        public static final int apdu = 2131296379;
        public static final int areanum = 2131296381;
        public static final int balance = 2131296397;
        public static final int bluetoothpair = 2131296419;
        public static final int bookorder = 2131296421;
        public static final int btn = 2131296426;
        public static final int button_scan = 2131296497;
        public static final int cancel = 2131296520;
        public static final int check = 2131296550;
        public static final int confirm = 2131296595;
        public static final int confirmTransaction = 2131296596;
        public static final int deviceAuth = 2131296683;
        public static final int deviceInfo = 2131296684;
        public static final int getApiVersion = 2131296812;
        public static final int getPan = 2131296820;
        public static final int idnum = 2131296891;
        public static final int importIC = 2131296913;
        public static final int input = 2131296920;
        public static final int isDevicePresent = 2131296940;
        public static final int keya = 2131296999;
        public static final int ksnInfo = 2131297001;
        public static final int name = 2131297175;
        public static final int new_devices = 2131297186;
        public static final int output = 2131297247;
        public static final int pay = 2131297265;
        public static final int powerOff = 2131297303;
        public static final int powerOn = 2131297304;
        public static final int query = 2131297361;
        public static final int removeAID = 2131297390;
        public static final int removeRID = 2131297391;
        public static final int requestPIN = 2131297394;
        public static final int resetUMSSwipe = 2131297396;
        public static final int scrollView = 2131297462;
        public static final int sendApdu = 2131297502;
        public static final int sp_pbocOption = 2131297537;
        public static final int spinner_iccardtype = 2131297543;
        public static final int start = 2131297555;
        public static final int stopBT = 2131297562;
        public static final int testReset = 2131297597;
        public static final int textView2 = 2131297605;
        public static final int title_new_devices = 2131297635;
        public static final int txtOutput = 2131297881;
        public static final int umsswipe_amount = 2131297936;
        public static final int umsswipe_btn_cancle = 2131297937;
        public static final int umsswipe_btn_confirm = 2131297938;
        public static final int umsswipe_cardno = 2131297939;
        public static final int umsswipe_textView1 = 2131297940;
        public static final int umsswipe_view1 = 2131297941;
        public static final int updateAID = 2131297947;
        public static final int updateRID = 2131297948;
    }

    public static final class layout {
        public static final int activity_apdu = 2131427358;
        public static final int activity_api_function = 2131427359;
        public static final int activity_balance_query = 2131427361;
        public static final int activity_ecash_consume = 2131427452;
        public static final int activity_get_card_num = 2131427460;
        public static final int activity_get_m1_card_num = 2131427461;
        public static final int activity_get_pan = 2131427462;
        public static final int activity_home = 2131427469;
        public static final int activity_ic_balance_query = 2131427472;
        public static final int activity_ic_cancel = 2131427473;
        public static final int activity_ic_consume = 2131427474;
        public static final int activity_ic_consume_offline = 2131427475;
        public static final int activity_ic_electric_balance_query = 2131427476;
        public static final int activity_ic_reversal = 2131427477;
        public static final int activity_ic_transaction_offline_query = 2131427478;
        public static final int activity_mcr_balance_query = 2131427486;
        public static final int activity_mcr_cancel = 2131427487;
        public static final int activity_mcr_consume = 2131427488;
        public static final int activity_mcr_reversal = 2131427489;
        public static final int device_list = 2131427607;
        public static final int device_name = 2131427608;
        public static final int dialog_bindcard = 2131427610;
        public static final int dialog_realname = 2131427615;
        public static final int umsswipe_show_card_number_layout = 2131427821;
    }

    public static final class menu {
        public static final int balance_query = 2131492864;
        public static final int consume = 2131492869;
        public static final int get_pan = 2131492872;
    }

    public static final class string {
        public static final int action_settings = 2131623981;
        public static final int app_name = 2131624099;
        public static final int hello_world = 2131624272;
        public static final int none_found = 2131624363;
        public static final int none_paired = 2131624364;
        public static final int select_device = 2131624556;
        public static final int title_activity_ICConsumeOffline = 2131624772;
        public static final int title_activity_ICElectricBalanceInquery = 2131624773;
        public static final int title_activity_ICTransactionDetailActivity = 2131624774;
        public static final int title_activity_ICTransactionOfflineActivity = 2131624775;
        public static final int title_activity_balance_query = 2131624778;
        public static final int title_activity_consume = 2131624784;
        public static final int title_activity_get_pan = 2131624809;
        public static final int title_activity_main = 2131624816;
        public static final int title_get_card_num = 2131624834;
        public static final int title_get_m1_card_num = 2131624835;
    }

    public static final class style {
        public static final int CustomTitleBar = 2131689644;
        public static final int CustomWindowTitleBackground = 2131689645;
    }
}
