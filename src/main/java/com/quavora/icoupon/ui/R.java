package com.quavora.icoupon.ui;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int brown=0x7f040007;
        public static final int coupon_text_gry=0x7f040003;
        public static final int light_gray=0x7f040001;
        public static final int lightbrown=0x7f040009;
        public static final int orange=0x7f040006;
        public static final int red=0x7f040000;
        public static final int setting_item_gry=0x7f040004;
        public static final int text_gray=0x7f040002;
        public static final int usercount_bgcolor=0x7f040005;
        public static final int white=0x7f040008;
    }
    public static final class dimen {
        public static final int all_title_size=0x7f050000;
        public static final int eventlist_item_textsize=0x7f050001;
        /** spinner */
        public static final int nearby_spinner_height=0x7f050002;
        public static final int main_city_width=0x7f050003;
        public static final int main_city_height=0x7f050004;
        public static final int main_city_marginRight=0x7f050005;
        public static final int main_city_textSize=0x7f050006;
        public static final int search_RelativeLayout_paddingTop=0x7f050007;
        public static final int search_RelativeLayout_paddingBottom=0x7f050008;
        public static final int search_RelativeLayout_marginLeft=0x7f050009;
        public static final int search_textedit_width=0x7f05000a;
        public static final int search_textedit_height=0x7f05000b;
        public static final int search_searchbutton_width=0x7f05000c;
        public static final int search_searchbutton_height=0x7f05000d;
        public static final int search_item_textSize=0x7f05000e;
        public static final int search_item_height=0x7f05000f;
        public static final int search_couponlist_titleTextSize=0x7f050010;
        public static final int search_couponlist_shopnameTextSize=0x7f050011;
        public static final int coupon_title_TextSize=0x7f050012;
        public static final int coupon_title_map_width=0x7f050013;
        public static final int coupon_title_map_height=0x7f050014;
        public static final int coupon_title_map_textsize=0x7f050015;
        public static final int coupon_layout_marginLeft=0x7f050016;
        public static final int coupon_layout_marginRight=0x7f050017;
        public static final int coupon_layout_marginTop=0x7f050018;
        public static final int coupon_shop_name_TextSize=0x7f050019;
        public static final int coupon_shop_image_width=0x7f05001a;
        public static final int coupon_shop_image_height=0x7f05001b;
        public static final int coupon_use_address_TextSize=0x7f05001c;
        public static final int coupon_use_address_padding=0x7f05001d;
        public static final int setting_item_textSize=0x7f05001e;
        public static final int setting_item_marginLeft=0x7f05001f;
        public static final int setting_item_height=0x7f050020;
        public static final int book_item_textsize=0x7f050021;
        public static final int book_shopitem_textsize=0x7f050022;
        public static final int book_supriseitem_textsize=0x7f050023;
        public static final int useraccount_textsize=0x7f050024;
    }
    public static final class drawable {
        public static final int bgnew=0x7f020000;
        public static final int bgnewdouble=0x7f020001;
        public static final int bgnewsingle=0x7f020002;
        public static final int btn_light_disable=0x7f020003;
        public static final int btn_light_normal=0x7f020004;
        public static final int btn_light_press=0x7f020005;
        public static final int cellbackground1=0x7f020006;
        public static final int cellbackground3=0x7f020007;
        public static final int corners_bg=0x7f020008;
        public static final int coupinfo_tab_bottom=0x7f020009;
        public static final int coupon_logo=0x7f02000a;
        public static final int event_category_corners_bg=0x7f02000b;
        public static final int event_time_text_corners_bg=0x7f02000c;
        public static final int event_top_image=0x7f02000d;
        public static final int event_view=0x7f02000e;
        public static final int helper=0x7f02000f;
        public static final int ic_4=0x7f020010;
        public static final int ic_book=0x7f020011;
        public static final int ic_button_bg=0x7f020012;
        public static final int ic_coupon_background=0x7f020013;
        public static final int ic_coupon_background2=0x7f020014;
        public static final int ic_coupon_list_item_bg=0x7f020015;
        public static final int ic_divider=0x7f020016;
        public static final int ic_eventbtn_bg=0x7f020017;
        public static final int ic_launcher=0x7f020018;
        public static final int ic_loading1=0x7f020019;
        public static final int ic_loading2=0x7f02001a;
        public static final int ic_loadingfaild=0x7f02001b;
        public static final int ic_map=0x7f02001c;
        public static final int ic_more=0x7f02001d;
        public static final int ic_new=0x7f02001e;
        public static final int ic_nomal_background=0x7f02001f;
        public static final int ic_nomal_background2=0x7f020020;
        public static final int ic_phone=0x7f020021;
        public static final int ic_search=0x7f020022;
        public static final int ic_search_bg=0x7f020023;
        public static final int ic_seting_list_item_bg=0x7f020024;
        public static final int ic_share=0x7f020025;
        public static final int ic_tab_bg=0x7f020026;
        public static final int ic_tab_book=0x7f020027;
        public static final int ic_tab_button_selected=0x7f020028;
        public static final int ic_tab_divider=0x7f020029;
        public static final int ic_tab_divider2=0x7f02002a;
        public static final int ic_tab_map=0x7f02002b;
        public static final int ic_tab_nearby=0x7f02002c;
        public static final int ic_tab_recommandicon=0x7f02002d;
        public static final int ic_tab_search=0x7f02002e;
        public static final int ic_tab_selected=0x7f02002f;
        public static final int ic_tab_setting=0x7f020030;
        public static final int ic_tab_share=0x7f020031;
        public static final int ic_tab_tel=0x7f020032;
        public static final int ic_tab_unselected=0x7f020033;
        public static final int ic_title_background=0x7f020034;
        public static final int ic_update=0x7f020035;
        public static final int ic_use=0x7f020036;
        public static final int id_tab_setting=0x7f020037;
        public static final int logo=0x7f020038;
        public static final int logo_big=0x7f020039;
        public static final int poi_1=0x7f02003a;
        public static final int right=0x7f02003b;
        public static final int search=0x7f02003c;
        public static final int setting_about=0x7f02003d;
        public static final int setting_exchange=0x7f02003e;
        public static final int setting_feedback=0x7f02003f;
        public static final int setting_help=0x7f020040;
        public static final int setting_home=0x7f020041;
        public static final int setting_more=0x7f020042;
        public static final int setting_self=0x7f020043;
        public static final int setting_share=0x7f020044;
        public static final int setting_state=0x7f020045;
        public static final int setting_sync=0x7f020046;
        public static final int shop=0x7f020047;
        public static final int showimage=0x7f020048;
        public static final int tab_bg=0x7f020049;
        public static final int tab_bg_2=0x7f02004a;
        public static final int tab_item_select=0x7f02004b;
        public static final int tab_nomal=0x7f02004c;
        public static final int tab_pressed=0x7f02004d;
        public static final int tabmini=0x7f02004e;
        public static final int title_background=0x7f02004f;
        public static final int title_logo=0x7f020050;
        public static final int trade_car_icon=0x7f020051;
        public static final int trade_eat_icon=0x7f020052;
        public static final int trade_markate_icon=0x7f020053;
        public static final int trade_photo_icon=0x7f020054;
        public static final int trade_playt_icon=0x7f020055;
        public static final int trade_service_icon=0x7f020056;
        public static final int trade_shopping_icon=0x7f020057;
        public static final int trade_tourism_icon=0x7f020058;
        public static final int umeng_share_bg_gridview=0x7f020059;
        public static final int umeng_share_face_01=0x7f02005a;
        public static final int umeng_share_face_02=0x7f02005b;
        public static final int umeng_share_face_03=0x7f02005c;
        public static final int umeng_share_face_04=0x7f02005d;
        public static final int umeng_share_face_05=0x7f02005e;
        public static final int umeng_share_face_06=0x7f02005f;
        public static final int umeng_share_face_07=0x7f020060;
        public static final int umeng_share_face_08=0x7f020061;
        public static final int umeng_share_face_09=0x7f020062;
        public static final int umeng_share_face_10=0x7f020063;
        public static final int umeng_share_face_11=0x7f020064;
        public static final int umeng_share_face_12=0x7f020065;
        public static final int umeng_share_gridview_item=0x7f020066;
        public static final int umeng_share_gridview_item_sel=0x7f020067;
        public static final int umeng_share_send=0x7f020068;
        public static final int umeng_share_send_button_nor=0x7f020069;
        public static final int umeng_share_send_button_sel=0x7f02006a;
        public static final int umeng_share_shareto_title=0x7f02006b;
        public static final int umeng_share_update_bottom=0x7f02006c;
        public static final int umeng_share_update_button=0x7f02006d;
        public static final int umeng_share_update_button_nor=0x7f02006e;
        public static final int umeng_share_update_button_sel=0x7f02006f;
        public static final int umeng_share_update_main=0x7f020070;
        public static final int whole_bg=0x7f020071;
    }
    public static final class id {
        public static final int background=0x7f08006f;
        public static final int bmapView=0x7f080000;
        public static final int book_list=0x7f080005;
        public static final int booked_shop_name=0x7f080007;
        public static final int bottom=0x7f080074;
        public static final int bt_eventinfo_refresh=0x7f080043;
        public static final int btnFaces=0x7f080079;
        public static final int btnFrom=0x7f08007b;
        public static final int btnSend=0x7f08007c;
        public static final int btnTopic=0x7f08007a;
        /** button */
        public static final int btn_booked_coupon=0x7f080002;
        /** button */
        public static final int btn_booked_shop=0x7f080001;
        /** button */
        public static final int btn_booked_supprise=0x7f080003;
        /** btn */
        public static final int btn_coupon_favor=0x7f08001d;
        public static final int btn_coupon_map=0x7f08001e;
        public static final int btn_coupon_phone=0x7f08001a;
        public static final int btn_coupon_share=0x7f08001b;
        public static final int btn_coupon_use=0x7f08001c;
        /** btn */
        public static final int btn_eventinfo_participate=0x7f08003f;
        /** button */
        public static final int btn_regist_cancel=0x7f080055;
        /** button */
        public static final int btn_regist_ok=0x7f080054;
        public static final int btn_search=0x7f080058;
        public static final int search_coupon_spinner=0x7f080056;
        public static final int searchtext=0x7f080057;
        public static final int coupcon_use_address=0x7f080017;
        public static final int coupon_image=0x7f08001f;
        public static final int coupon_info=0x7f080021;
        public static final int coupon_list=0x7f080023;
        public static final int coupon_shop_address=0x7f080022;
        public static final int coupon_shop_name=0x7f080020;
        public static final int coupon_use_address_shop_address=0x7f08002a;
        public static final int coupon_use_address_shop_name=0x7f080028;
        public static final int coupon_use_address_shop_phone=0x7f080029;
        public static final int lv_coupon_use_shop_list=0x7f080027;
        public static final int couponinfo_coupon_detail=0x7f08000e;
        public static final int couponinfo_coupon_image=0x7f08000c;
        public static final int couponinfo_coupon_info=0x7f080010;
        public static final int couponinfo_coupon_shop_name=0x7f08000d;
        public static final int couponinfo_coupon_valuable_date=0x7f08000f;
        public static final int couponinfo_shop_address=0x7f080016;
        public static final int couponinfo_shop_image=0x7f080012;
        public static final int couponinfo_shop_info=0x7f080019;
        public static final int couponinfo_shop_name=0x7f080014;
        public static final int couponinfo_shop_phone=0x7f080015;
        public static final int ib_address_shop=0x7f080018;
        public static final int couponlist=0x7f08004d;
        public static final int dialog=0x7f08002b;
        public static final int dialogname=0x7f08002c;
        public static final int dialognum=0x7f08002f;
        public static final int edit=0x7f080075;
        public static final int etPassWord=0x7f080031;
        public static final int etUserName=0x7f08002e;
        public static final int event_list=0x7f080032;
        public static final int eventinfo_event_logo=0x7f080034;
        public static final int et_eventinfo_partivipate_name=0x7f08003d;
        public static final int et_eventinfo_partivipate_phone=0x7f08003e;
        /** regist */
        public static final int et_regist_confirm=0x7f080053;
        /** regist  */
        public static final int et_regist_password=0x7f080052;
        /** regist  */
        public static final int et_regist_username=0x7f080051;
        public static final int event_image=0x7f080039;
        public static final int event_info=0x7f08003b;
        public static final int event_layout_mid_text=0x7f080040;
        public static final int event_shop_name=0x7f08003a;
        public static final int event_tag_name=0x7f08003c;
        public static final int layout_event_mid=0x7f080036;
        public static final int layout_eventinfo_main=0x7f080033;
        public static final int tv_eventinfo_event_info=0x7f080035;
        public static final int tv_eventinfo_event_time=0x7f080037;
        public static final int tv_eventinfo_event_rule=0x7f080038;
        public static final int ib_title_helper=0x7f080047;
        public static final int image_logo=0x7f080046;
        public static final int progressBar1=0x7f080045;
        public static final int main_title_btn=0x7f080049;
        public static final int main_title_text=0x7f080048;
        public static final int map=0x7f08004a;
        public static final int spn_search_distance=0x7f08004b;
        public static final int spn_search_industy=0x7f08004c;
        public static final int map_title_btn=0x7f080026;
        public static final int map_title_btn_back=0x7f080024;
        public static final int map_title_text=0x7f080025;
        public static final int nomal_title_text=0x7f08004e;
        public static final int title=0x7f080071;
        public static final int title_bar=0x7f080070;
        public static final int title_text=0x7f080044;
        public static final int tab_image=0x7f08006d;
        public static final int tab_item_label=0x7f08006e;
        public static final int layout_tab_item_bg=0x7f08006c;
        public static final int tablelayout_shop_list=0x7f08004f;
        /** eventinfo  */
        public static final int tv_eventinfo_leaving_day=0x7f080041;
        /** eventinfo */
        public static final int tv_eventinfo_leaving_hour=0x7f080042;
        /** regist */
        public static final int tv_regist_result=0x7f080050;
        /** setting_frame  */
        public static final int setting_item_icon=0x7f08005e;
        /** setting_frame  */
        public static final int setting_item_text=0x7f08005f;
        /** setting_frame  */
        public static final int settinglist=0x7f08005d;
        public static final int show_image=0x7f08005c;
        public static final int layout_setting_message=0x7f080060;
        /** aboutus  */
        public static final int layout_setting_item_aboutus=0x7f080061;
        /** aboutus  */
        public static final int tv_setting_item_aboutus_content=0x7f080062;
        public static final int setting_message_disclatmer_content=0x7f080063;
        public static final int setting_message_feedback_title=0x7f080064;
        public static final int setting_message_feedback_content=0x7f080065;
        public static final int setting_message_feedback_email=0x7f080066;
        public static final int setting_message_feedback_submit=0x7f080067;
        public static final int setting_message_help_content=0x7f080068;
        public static final int shop_name=0x7f080069;
        public static final int shop_image=0x7f080006;
        public static final int shop_address=0x7f08006b;
        public static final int shop_coupon_info=0x7f08006a;
        public static final int suprise_message=0x7f080009;
        public static final int suprise_image=0x7f080008;
        public static final int suprise_imagenew=0x7f08000a;
        public static final int loctionitemLayout=0x7f08000b;
        public static final int layout_left=0x7f080011;
        public static final int layout_top=0x7f080013;
        public static final int numberofnew=0x7f080004;
        public static final int trade_logo=0x7f08005a;
        public static final int trade_name=0x7f08005b;
        public static final int tradelist=0x7f080059;
        public static final int main=0x7f080073;
        public static final int wordCount=0x7f080072;
        public static final int tvPassWord=0x7f080030;
        public static final int tvUserName=0x7f08002d;
        public static final int layout_update_to_vip=0x7f08007e;
        public static final int tv_update_to_vip=0x7f08007f;
        public static final int gridView=0x7f080078;
        public static final int nickName=0x7f080077;
        public static final int image=0x7f080076;
        public static final int layout_login=0x7f080080;
        public static final int tv_login=0x7f080081;
        public static final int tv_user_name=0x7f08007d;
    }
    public static final class layout {
        public static final int baidu_mapview=0x7f030000;
        public static final int book_frame=0x7f030001;
        public static final int booked_shop_item=0x7f030002;
        public static final int booked_suprise_item=0x7f030003;
        public static final int citychange_frame=0x7f030004;
        public static final int coupon_frame=0x7f030005;
        public static final int coupon_item=0x7f030006;
        public static final int coupon_list_frame=0x7f030007;
        public static final int coupon_title=0x7f030008;
        public static final int coupon_use_address_frame=0x7f030009;
        public static final int coupon_use_address_item=0x7f03000a;
        public static final int dialog_login=0x7f03000b;
        public static final int event_frame=0x7f03000c;
        public static final int event_info_frame=0x7f03000d;
        public static final int event_item=0x7f03000e;
        public static final int event_tag=0x7f03000f;
        public static final int eventinfo_participate=0x7f030010;
        public static final int eventinfo_time=0x7f030011;
        /** frame title */
        public static final int frame_title=0x7f030012;
        /** loading */
        public static final int loading=0x7f030013;
        /** logo */
        public static final int logo=0x7f030014;
        public static final int main=0x7f030015;
        /** main title */
        public static final int main_title=0x7f030016;
        /** map */
        public static final int map=0x7f030017;
        /** nearby frame */
        public static final int nearby_frame=0x7f030018;
        /** nomal title */
        public static final int nomal_title=0x7f030019;
        /** recommendationframe */
        public static final int recommendation_frame=0x7f03001a;
        public static final int register=0x7f03001b;
        /** search coupon spinner item  */
        public static final int search_coupon_spinner_item=0x7f03001c;
        /** search frame */
        public static final int search_frame=0x7f03001d;
        /** search item  */
        public static final int search_item=0x7f03001e;
        public static final int setting_frame=0x7f03001f;
        public static final int setting_item=0x7f030020;
        public static final int setting_item_message_frame=0x7f030021;
        /** aboutus  */
        public static final int setting_message_aboutus=0x7f030022;
        /** setting_message_disclatmer frame  */
        public static final int setting_message_disclatmer=0x7f030023;
        public static final int setting_message_feedback=0x7f030024;
        public static final int setting_message_help=0x7f030025;
        public static final int setting_message_more=0x7f030026;
        public static final int share_frame=0x7f030027;
        public static final int shop_item=0x7f030028;
        public static final int tab_frame=0x7f030029;
        public static final int umeng_share_update=0x7f03002a;
        public static final int useraccount_frame=0x7f03002b;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
        public static final int umeng_share_oauth_linkserver=0x7f060014;
        public static final int umeng_share_shareto_renr=0x7f060003;
        public static final int umeng_share_shareto_sina=0x7f060004;
        public static final int umeng_share_shareto_tenc=0x7f060005;
        public static final int umeng_share_shareto_top=0x7f060002;
        public static final int umeng_share_snsservice_linkServer=0x7f060015;
        public static final int umeng_share_snsservice_noNetwork=0x7f060018;
        public static final int umeng_share_snsservice_oauthFailed=0x7f060017;
        public static final int umeng_share_snsservice_oauthSuccessed=0x7f060016;
        public static final int umeng_share_update_appBlocked=0x7f060013;
        public static final int umeng_share_update_contentEmpty=0x7f060009;
        public static final int umeng_share_update_edittext_hint=0x7f060006;
        public static final int umeng_share_update_extendsSendLimit=0x7f060011;
        public static final int umeng_share_update_fileNotExist=0x7f06000e;
        public static final int umeng_share_update_fileToLarge=0x7f06000d;
        public static final int umeng_share_update_imgLoadFailed=0x7f060008;
        public static final int umeng_share_update_msgLengthExtendsLimit=0x7f06000f;
        public static final int umeng_share_update_networkUnavailable=0x7f060010;
        public static final int umeng_share_update_repeated=0x7f06000c;
        public static final int umeng_share_update_send=0x7f060007;
        public static final int umeng_share_update_uidNotExist=0x7f060012;
        public static final int umeng_share_update_uneditTopic=0x7f06000a;
        public static final int umeng_share_update_updated=0x7f06000b;
    }
    public static final class style {
        public static final int CustomTabBottomButton=0x7f070000;
        public static final int CustomWindowTitleBackground=0x7f070001;
        public static final int Theme_ICoupon=0x7f070002;
        public static final int Theme_ICouponNoTitle=0x7f070003;
        public static final int Theme_ICouponNoTitle_CustomerBackground=0x7f070004;
        public static final int Theme_IOSched=0x7f070005;
    }
}
