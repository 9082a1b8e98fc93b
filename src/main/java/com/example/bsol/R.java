package com.example.bsol;

public final class R {
    private R() {}

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_monochrome = 2131492866;
        public static int ic_launcher_round = 2131492867;

        private mipmap() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165301;
        public static int bsol_logo_launch = 2131165264;
        public static int bsol_logo_white = 2131165265;
        public static int ic_launcher_foreground = 2131165302;

        private drawable() {}
    }

    public static final class color {
        public static int purple_500 = 2131034200;
        public static int purple_700 = 2131034201;
        public static int teal_200 = 2131034214;
        public static int teal_700 = 2131034215;
        public static int black = 2131034145;
        public static int white = 2131034220;
        public static int purple_200 = 2131034199;

        private color() {}
    }

    public static final class xml {
        public static int data_extraction_rules = 2131755009;
        public static int backup_rules = 2131755008;

        private xml() {}
    }

    public static final class style {
        public static int Theme_BSol = 2131624206;

        private style() {}
    }

    public static final class string {
        public static int disconnect_confirm = 2131558491;
        public static int refresh = 2131558626;
        public static int refresh_stocks = 2131558628;
        public static int synchronizing = 2131558651;
        public static int inventory_alerts = 2131558518;
        public static int dashboard_load_error = 2131558485;
        public static int duplicate_server_stocks = 2131558496;
        public static int replace_connection = 2131558629;
        public static int barcode_value = 2131558438;
        public static int language_description = 2131558522;
        public static int balanced_network = 2131558437;
        public static int period_yesterday = 2131558614;
        public static int period_today = 2131558613;
        public static int business_solution = 2131558441;
        public static int alerts = 2131558427;
        public static int dashboard_1 = 2131558482;
        public static int dashboard_2 = 2131558483;
        public static int copyright_years = 2131558481;
        public static int connection_not_authorized = 2131558480;
        public static int scan_product = 2131558634;
        public static int loading_dashboard_2 = 2131558524;
        public static int english_description = 2131558499;
        public static int minimal_network = 2131558592;
        public static int french_description = 2131558507;
        public static int quarterly_description = 2131558622;
        public static int english = 2131558498;
        public static int apply_period = 2131558433;
        public static int quarterly_view = 2131558623;
        public static int monthly_view = 2131558595;
        public static int french = 2131558506;
        public static int old_stock_hint = 2131558603;
        public static int out_of_stock = 2131558604;
        public static int unauthorized_error = 2131558656;
        public static int unsupported_qr = 2131558657;
        public static int expenditure = 2131558503;
        public static int connection_intro = 2131558477;
        public static int connection_management = 2131558478;
        public static int connection_management_description = 2131558479;
        public static int chart_display_description = 2131558451;
        public static int quarterly = 2131558620;
        public static int quantity_value = 2131558619;
        public static int close_to_expiration = 2131558456;
        public static int retry = 2131558630;
        public static int invalid_qr = 2131558513;
        public static int invalid_connection_key = 2131558512;
        public static int synchronized_products = 2131558650;
        public static int every_8_seconds = 2131558501;
        public static int settings = 2131558640;
        public static int server_reconnect = 2131558638;
        public static int period_last_30_days = 2131558610;
        public static int difference_value = 2131558490;
        public static int every_15_minutes = 2131558500;
        public static int disconnect_device = 2131558494;
        public static int overview = 2131558605;
        public static int connect_first = 2131558475;
        public static int disconnect_confirmation_title = 2131558493;
        public static int expired_products = 2131558505;
        public static int invalid_server_stocks = 2131558516;
        public static int inventory_coverage = 2131558519;
        public static int invalid_server_address_parts = 2131558515;
        public static int generic_error = 2131558508;
        public static int cancel = 2131558449;
        public static int bsol_quantity = 2131558440;
        public static int sales = 2131558631;
        public static int select_date_range = 2131558636;
        public static int physical_quantity = 2131558615;
        public static int last_sync = 2131558523;
        public static int automatic_refresh_description = 2131558436;
        public static int never = 2131558598;
        public static int chart_display = 2131558450;
        public static int app_name = 2131558432;
        public static int offline_error = 2131558602;
        public static int quarterly_default_note = 2131558621;
        public static int close = 2131558453;
        public static int powered_by_istech = 2131558616;
        public static int authorization_revoked = 2131558434;
        public static int disconnect_confirmation_message = 2131558492;
        public static int server_unavailable = 2131558639;
        public static int https_required = 2131558509;
        public static int period_custom = 2131558609;
        public static int scan_connection = 2131558632;
        public static int automatic_refresh = 2131558435;
        public static int allow_camera = 2131558428;
        public static int every_minute = 2131558502;
        public static int no_products_category = 2131558600;
        public static int choose = 2131558452;
        public static int page_unavailable = 2131558606;
        public static int period_past_month = 2131558612;
        public static int language = 2131558521;
        public static int profit = 2131558618;
        public static int connect_to_bsol = 2131558476;
        public static int expiration_value = 2131558504;
        public static int period_last_7_days = 2131558611;
        public static int inventory_coverage_value = 2131558520;
        public static int inventory = 2131558517;
        public static int monthly_description = 2131558594;
        public static int manual_refresh_note = 2131558591;
        public static int end_date = 2131558497;
        public static int monthly = 2131558593;
        public static int browser_load_error = 2131558439;
        public static int performance_year = 2131558607;
        public static int start_date = 2131558643;
        public static int period_current_month = 2131558608;
        public static int near_realtime = 2131558597;
        public static int dashboard_api_missing = 2131558484;
        public static int refresh_page = 2131558627;
        public static int settings_intro = 2131558641;
        public static int invalid_server_address = 2131558514;
        public static int previous_page = 2131558617;
        public static int no_data_year = 2131558599;
        public static int scan_next = 2131558633;
        public static int date_range = 2131558487;
        public static int dashboard_offline = 2131558486;
        public static int stock_not_found = 2131558648;

        private string() {}
    }
}
