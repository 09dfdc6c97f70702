package com.renrofen.plugin.special;

public final class R {
  public static final class attr {
    public static final int angle_left_top_height=0x7f010023;
    public static final int angle_left_top_width=0x7f010022;
    public static final int angle_padding=0x7f010021;
    public static final int angle_right_bottom_height=0x7f01002b;
    public static final int angle_right_bottom_width=0x7f01002a;
    public static final int angle_right_top_height=0x7f010025;
    public static final int angle_right_top_width=0x7f010024;
    public static final int angle_sub_title_height=0x7f010029;
    public static final int angle_sub_title_width=0x7f010028;
    public static final int angle_title_height=0x7f010027;
    public static final int angle_title_width=0x7f010026;
    public static final int block_auto_location=0x7f010008;
    public static final int block_image_tag=0x7f01000b;
    public static final int block_last=0x7f010009;
    public static final int block_poster_focus=0x7f010004;
    public static final int block_poster_focus_size=0x7f010005;
    public static final int block_poster_height=0x7f010001;
    public static final int block_poster_holder=0x7f010003;
    public static final int block_poster_include_padding=0x7f010006;
    public static final int block_poster_padding=0x7f010007;
    public static final int block_poster_type=0x7f01000e;
    public static final int block_poster_width=0x7f010000;
    public static final int block_show_title=0x7f010002;
    public static final int block_tag=0x7f01000a;
    public static final int block_title_tag=0x7f01000c;
    public static final int image_type=0x7f01000d;
    public static final int focus_background=0x7f01000f;
    public static final int type=0x7f010015;
    public static final int drawable_height=0x7f010013;
    public static final int drawable_width=0x7f010012;
    public static final int focus_drawable=0x7f010014;
    public static final int normal_drawable=0x7f010010;
    public static final int selected_drawable=0x7f010011;
    public static final int topSpace=0x7f01002c;
    public static final int spanCount=0x7f010016;
    public static final int decoration_top=0x7f010017;
    public static final int decoration_bottom=0x7f010018;
    public static final int play_type=0x7f010019;
    public static final int poster_width=0x7f01001a;
    public static final int poster_height=0x7f01001b;
    public static final int poster_title_spaceing=0x7f010020;
    public static final int title_width=0x7f01001c;
    public static final int title_height=0x7f01001d;
    public static final int title_visible=0x7f01001e;
    public static final int title_gravity=0x7f01001f;
    public static final int tabIndicatorResId=0x7f01002d;
    public static final int tabIndicatorWidth=0x7f01002e;
    public static final int tabIndicatorHeight=0x7f01002f;
    public static final int tabIndicatorBackgroundHeight=0x7f010030;
    public static final int tabIndicatorBackgroundColor=0x7f010031;
    public static final int tabContentStart=0x7f010032;
    public static final int tabContentBottom=0x7f010033;
    public static final int tabBackground=0x7f010034;
    public static final int isTimeLine=0x7f010035;
    public static final int tabCircleDotRadius=0x7f010036;
    public static final int tabCircleDotColor=0x7f010037;
    public static final int tabScrollMode=0x7f010038;
    public static final int tabGravity=0x7f010039;
    public static final int tabIndicatorGravity=0x7f01003a;
    public static final int tabMinWidth=0x7f01003b;
    public static final int tabMaxWidth=0x7f01003c;
    public static final int tabTexSize=0x7f01003d;
    public static final int tabTextColor=0x7f01003e;
    public static final int tabPaddingStart=0x7f01003f;
    public static final int tabPaddingTop=0x7f010040;
    public static final int tabPaddingEnd=0x7f010041;
    public static final int tabPaddingBottom=0x7f010042;
    public static final int tabPadding=0x7f010043;
  }
  public static final class color {
    public static final int color=0x7f070000;
    public static final int colorAccent=0x7f070001;
    public static final int colorArcher=0x7f070002;
    public static final int colorBlue=0x7f070003;
    public static final int colorNavItemSelectedButNotFocused=0x7f070004;
    public static final int colorPosterBottomTitleText=0x7f070005;
    public static final int colorPrimary=0x7f070006;
    public static final int colorPrimaryDark=0x7f070007;
    public static final int colorRecommedPosText=0x7f070008;
    public static final int colorSysInitBg=0x7f070009;
    public static final int colorTextTime=0x7f07000a;
    public static final int colorWhite=0x7f07000b;
    public static final int colorWhite_50=0x7f07000c;
    public static final int color_0F3285=0x7f07000d;
    public static final int color_0b104b=0x7f07000e;
    public static final int color_272A3F=0x7f07000f;
    public static final int color_333333=0x7f070010;
    public static final int color_3A466C=0x7f070011;
    public static final int color_3B446A=0x7f070012;
    public static final int color_50e3c2=0x7f070013;
    public static final int color_62c0eb=0x7f070014;
    public static final int color_66_black=0x7f070015;
    public static final int color_979797=0x7f070016;
    public static final int color_979797_50=0x7f070017;
    public static final int color_authing=0x7f070018;
    public static final int color_black=0x7f070019;
    public static final int color_black_60=0x7f07001a;
    public static final int color_black_90=0x7f07001b;
    public static final int color_btn_blue=0x7f07001c;
    public static final int color_font=0x7f07001d;
    public static final int color_member_center_btn=0x7f07001e;
    public static final int color_menu_group=0x7f07001f;
    public static final int color_order_focus=0x7f070020;
    public static final int color_order_focus_text=0x7f070021;
    public static final int color_order_title=0x7f070022;
    public static final int color_tabIndicator=0x7f070023;
    public static final int color_transparent=0x7f070024;
    public static final int color_user_center_about=0x7f070025;
    public static final int color_white_20=0x7f070026;
    public static final int color_white_30=0x7f070027;
    public static final int color_white_70=0x7f070028;
    public static final int column_online_date_line_40=0x7f070029;
    public static final int detail_tvcolor=0x7f07002a;
  }
  public static final class dimen {
    public static final int height_1000px=0x7f060000;
    public static final int height_100px=0x7f060001;
    public static final int height_1015px=0x7f060002;
    public static final int height_1020px=0x7f060003;
    public static final int height_1032px=0x7f060004;
    public static final int height_1080px=0x7f060005;
    public static final int height_108px=0x7f060006;
    public static final int height_10px=0x7f060007;
    public static final int height_110px=0x7f060008;
    public static final int height_115px=0x7f060009;
    public static final int height_120px=0x7f06000a;
    public static final int height_121px=0x7f06000b;
    public static final int height_123px=0x7f06000c;
    public static final int height_12px=0x7f06000d;
    public static final int height_132px=0x7f06000e;
    public static final int height_138px=0x7f06000f;
    public static final int height_13px=0x7f060010;
    public static final int height_150px=0x7f060011;
    public static final int height_153px=0x7f060012;
    public static final int height_154px=0x7f060013;
    public static final int height_155px=0x7f060014;
    public static final int height_15px=0x7f060015;
    public static final int height_164px=0x7f060016;
    public static final int height_16px=0x7f060017;
    public static final int height_177px=0x7f060018;
    public static final int height_181px=0x7f060019;
    public static final int height_18px=0x7f06001a;
    public static final int height_190px=0x7f06001b;
    public static final int height_198px=0x7f06001c;
    public static final int height_199px=0x7f06001d;
    public static final int height_1px=0x7f06001e;
    public static final int height_200px=0x7f06001f;
    public static final int height_203px=0x7f060020;
    public static final int height_207px=0x7f060021;
    public static final int height_20px=0x7f060022;
    public static final int height_210px=0x7f060023;
    public static final int height_216px=0x7f060024;
    public static final int height_21px=0x7f060025;
    public static final int height_220px=0x7f060026;
    public static final int height_225px=0x7f060027;
    public static final int height_22px=0x7f060028;
    public static final int height_235px=0x7f060029;
    public static final int height_23px=0x7f06002a;
    public static final int height_245px=0x7f06002b;
    public static final int height_246px=0x7f06002c;
    public static final int height_247px=0x7f06002d;
    public static final int height_24px=0x7f06002e;
    public static final int height_254px=0x7f06002f;
    public static final int height_256px=0x7f060030;
    public static final int height_25px=0x7f060031;
    public static final int height_267px=0x7f060032;
    public static final int height_26px=0x7f060033;
    public static final int height_270px=0x7f060034;
    public static final int height_273px=0x7f060035;
    public static final int height_27px=0x7f060036;
    public static final int height_280px=0x7f060037;
    public static final int height_282px=0x7f060038;
    public static final int height_284px=0x7f060039;
    public static final int height_28px=0x7f06003a;
    public static final int height_294px=0x7f06003b;
    public static final int height_298px=0x7f06003c;
    public static final int height_300px=0x7f06003d;
    public static final int height_304px=0x7f06003e;
    public static final int height_30px=0x7f06003f;
    public static final int height_322px=0x7f060040;
    public static final int height_324px=0x7f060041;
    public static final int height_32px=0x7f060042;
    public static final int height_330px=0x7f060043;
    public static final int height_335px=0x7f060044;
    public static final int height_33px=0x7f060045;
    public static final int height_341px=0x7f060046;
    public static final int height_345px=0x7f060047;
    public static final int height_34px=0x7f060048;
    public static final int height_350px=0x7f060049;
    public static final int height_352px=0x7f06004a;
    public static final int height_35px=0x7f06004b;
    public static final int height_360px=0x7f06004c;
    public static final int height_368px=0x7f06004d;
    public static final int height_36px=0x7f06004e;
    public static final int height_373px=0x7f06004f;
    public static final int height_37px=0x7f060050;
    public static final int height_380px=0x7f060051;
    public static final int height_38px=0x7f060052;
    public static final int height_391px=0x7f060053;
    public static final int height_399px=0x7f060054;
    public static final int height_39px=0x7f060055;
    public static final int height_3px=0x7f060056;
    public static final int height_400px=0x7f060057;
    public static final int height_40px=0x7f060058;
    public static final int height_412px=0x7f060059;
    public static final int height_420px=0x7f06005a;
    public static final int height_42px=0x7f06005b;
    public static final int height_451px=0x7f06005c;
    public static final int height_458px=0x7f06005d;
    public static final int height_45px=0x7f06005e;
    public static final int height_480px=0x7f06005f;
    public static final int height_48px=0x7f060060;
    public static final int height_49px=0x7f060061;
    public static final int height_50px=0x7f060062;
    public static final int height_518px=0x7f060063;
    public static final int height_526px=0x7f060064;
    public static final int height_527px=0x7f060065;
    public static final int height_52px=0x7f060066;
    public static final int height_54px=0x7f060067;
    public static final int height_565px=0x7f060068;
    public static final int height_568px=0x7f060069;
    public static final int height_56px=0x7f06006a;
    public static final int height_575px=0x7f06006b;
    public static final int height_58px=0x7f06006c;
    public static final int height_59px=0x7f06006d;
    public static final int height_5px=0x7f06006e;
    public static final int height_600px=0x7f06006f;
    public static final int height_602px=0x7f060070;
    public static final int height_60px=0x7f060071;
    public static final int height_628px=0x7f060072;
    public static final int height_62px=0x7f060073;
    public static final int height_630px=0x7f060074;
    public static final int height_632px=0x7f060075;
    public static final int height_642px=0x7f060076;
    public static final int height_654px=0x7f060077;
    public static final int height_656px=0x7f060078;
    public static final int height_65px=0x7f060079;
    public static final int height_666px=0x7f06007a;
    public static final int height_687px=0x7f06007b;
    public static final int height_68px=0x7f06007c;
    public static final int height_696px=0x7f06007d;
    public static final int height_69px=0x7f06007e;
    public static final int height_6px=0x7f06007f;
    public static final int height_70px=0x7f060080;
    public static final int height_710px=0x7f060081;
    public static final int height_719px=0x7f060082;
    public static final int height_722px=0x7f060083;
    public static final int height_73px=0x7f060084;
    public static final int height_741px=0x7f060085;
    public static final int height_750px=0x7f060086;
    public static final int height_75px=0x7f060087;
    public static final int height_78px=0x7f060088;
    public static final int height_794px=0x7f060089;
    public static final int height_7px=0x7f06008a;
    public static final int height_802px=0x7f06008b;
    public static final int height_804px=0x7f06008c;
    public static final int height_80px=0x7f06008d;
    public static final int height_814px=0x7f06008e;
    public static final int height_81px=0x7f06008f;
    public static final int height_830px=0x7f060090;
    public static final int height_833px=0x7f060091;
    public static final int height_84px=0x7f060092;
    public static final int height_88px=0x7f060093;
    public static final int height_8px=0x7f060094;
    public static final int height_93px=0x7f060095;
    public static final int height_944px=0x7f060096;
    public static final int height_947px=0x7f060097;
    public static final int height_950px=0x7f060098;
    public static final int height_95px=0x7f060099;
    public static final int height_96px=0x7f06009a;
    public static final int height_985px=0x7f06009b;
    public static final int height_988px=0x7f06009c;
    public static final int height_992px=0x7f06009d;
    public static final int width_100px=0x7f06009e;
    public static final int width_1012px=0x7f06009f;
    public static final int width_1021px=0x7f0600a0;
    public static final int width_1026px=0x7f0600a1;
    public static final int width_105px=0x7f0600a2;
    public static final int width_106px=0x7f0600a3;
    public static final int width_1070px=0x7f0600a4;
    public static final int width_1074px=0x7f0600a5;
    public static final int width_10px=0x7f0600a6;
    public static final int width_1100px=0x7f0600a7;
    public static final int width_1108px=0x7f0600a8;
    public static final int width_110px=0x7f0600a9;
    public static final int width_1122px=0x7f0600aa;
    public static final int width_1124px=0x7f0600ab;
    public static final int width_1125px=0x7f0600ac;
    public static final int width_1136px=0x7f0600ad;
    public static final int width_1160px=0x7f0600ae;
    public static final int width_1170px=0x7f0600af;
    public static final int width_1175px=0x7f0600b0;
    public static final int width_1178px=0x7f0600b1;
    public static final int width_1180px=0x7f0600b2;
    public static final int width_1200px=0x7f0600b3;
    public static final int width_120px=0x7f0600b4;
    public static final int width_1214px=0x7f0600b5;
    public static final int width_121px=0x7f0600b6;
    public static final int width_1221px=0x7f0600b7;
    public static final int width_1234px=0x7f0600b8;
    public static final int width_1238px=0x7f0600b9;
    public static final int width_123px=0x7f0600ba;
    public static final int width_1248px=0x7f0600bb;
    public static final int width_1251px=0x7f0600bc;
    public static final int width_1254px=0x7f0600bd;
    public static final int width_1264px=0x7f0600be;
    public static final int width_1266px=0x7f0600bf;
    public static final int width_1275px=0x7f0600c0;
    public static final int width_127px=0x7f0600c1;
    public static final int width_12px=0x7f0600c2;
    public static final int width_1350px=0x7f0600c3;
    public static final int width_13px=0x7f0600c4;
    public static final int width_1448px=0x7f0600c5;
    public static final int width_145px=0x7f0600c6;
    public static final int width_1470px=0x7f0600c7;
    public static final int width_150px=0x7f0600c8;
    public static final int width_1515px=0x7f0600c9;
    public static final int width_1520px=0x7f0600ca;
    public static final int width_1525px=0x7f0600cb;
    public static final int width_1528px=0x7f0600cc;
    public static final int width_1533px=0x7f0600cd;
    public static final int width_155px=0x7f0600ce;
    public static final int width_1589px=0x7f0600cf;
    public static final int width_1598px=0x7f0600d0;
    public static final int width_15px=0x7f0600d1;
    public static final int width_160px=0x7f0600d2;
    public static final int width_164px=0x7f0600d3;
    public static final int width_1680px=0x7f0600d4;
    public static final int width_1681px=0x7f0600d5;
    public static final int width_169px=0x7f0600d6;
    public static final int width_16px=0x7f0600d7;
    public static final int width_1720px=0x7f0600d8;
    public static final int width_172px=0x7f0600d9;
    public static final int width_1768px=0x7f0600da;
    public static final int width_176px=0x7f0600db;
    public static final int width_1792px=0x7f0600dc;
    public static final int width_17px=0x7f0600dd;
    public static final int width_180px=0x7f0600de;
    public static final int width_1820px=0x7f0600df;
    public static final int width_182px=0x7f0600e0;
    public static final int width_1840px=0x7f0600e1;
    public static final int width_1857px=0x7f0600e2;
    public static final int width_1877px=0x7f0600e3;
    public static final int width_18px=0x7f0600e4;
    public static final int width_190px=0x7f0600e5;
    public static final int width_1920px=0x7f0600e6;
    public static final int width_193px=0x7f0600e7;
    public static final int width_196px=0x7f0600e8;
    public static final int width_1px=0x7f0600e9;
    public static final int width_200px=0x7f0600ea;
    public static final int width_20px=0x7f0600eb;
    public static final int width_210px=0x7f0600ec;
    public static final int width_21px=0x7f0600ed;
    public static final int width_220px=0x7f0600ee;
    public static final int width_233px=0x7f0600ef;
    public static final int width_240px=0x7f0600f0;
    public static final int width_246px=0x7f0600f1;
    public static final int width_248px=0x7f0600f2;
    public static final int width_249px=0x7f0600f3;
    public static final int width_255px=0x7f0600f4;
    public static final int width_256px=0x7f0600f5;
    public static final int width_25px=0x7f0600f6;
    public static final int width_260px=0x7f0600f7;
    public static final int width_26px=0x7f0600f8;
    public static final int width_27px=0x7f0600f9;
    public static final int width_280px=0x7f0600fa;
    public static final int width_28px=0x7f0600fb;
    public static final int width_2px=0x7f0600fc;
    public static final int width_30px=0x7f0600fd;
    public static final int width_322px=0x7f0600fe;
    public static final int width_32px=0x7f0600ff;
    public static final int width_33px=0x7f060100;
    public static final int width_34px=0x7f060101;
    public static final int width_350px=0x7f060102;
    public static final int width_359px=0x7f060103;
    public static final int width_366px=0x7f060104;
    public static final int width_36px=0x7f060105;
    public static final int width_370px=0x7f060106;
    public static final int width_384px=0x7f060107;
    public static final int width_388px=0x7f060108;
    public static final int width_39px=0x7f060109;
    public static final int width_3px=0x7f06010a;
    public static final int width_40px=0x7f06010b;
    public static final int width_42px=0x7f06010c;
    public static final int width_430px=0x7f06010d;
    public static final int width_441px=0x7f06010e;
    public static final int width_450px=0x7f06010f;
    public static final int width_460px=0x7f060110;
    public static final int width_46px=0x7f060111;
    public static final int width_472px=0x7f060112;
    public static final int width_48px=0x7f060113;
    public static final int width_498px=0x7f060114;
    public static final int width_4px=0x7f060115;
    public static final int width_50px=0x7f060116;
    public static final int width_512px=0x7f060117;
    public static final int width_518px=0x7f060118;
    public static final int width_54px=0x7f060119;
    public static final int width_560px=0x7f06011a;
    public static final int width_56px=0x7f06011b;
    public static final int width_578px=0x7f06011c;
    public static final int width_586px=0x7f06011d;
    public static final int width_58px=0x7f06011e;
    public static final int width_598px=0x7f06011f;
    public static final int width_600px=0x7f060120;
    public static final int width_606px=0x7f060121;
    public static final int width_60px=0x7f060122;
    public static final int width_612px=0x7f060123;
    public static final int width_636px=0x7f060124;
    public static final int width_63px=0x7f060125;
    public static final int width_640px=0x7f060126;
    public static final int width_65px=0x7f060127;
    public static final int width_66px=0x7f060128;
    public static final int width_670px=0x7f060129;
    public static final int width_673px=0x7f06012a;
    public static final int width_690px=0x7f06012b;
    public static final int width_69px=0x7f06012c;
    public static final int width_700px=0x7f06012d;
    public static final int width_722px=0x7f06012e;
    public static final int width_726px=0x7f06012f;
    public static final int width_72px=0x7f060130;
    public static final int width_738px=0x7f060131;
    public static final int width_75px=0x7f060132;
    public static final int width_777px=0x7f060133;
    public static final int width_7px=0x7f060134;
    public static final int width_80px=0x7f060135;
    public static final int width_816px=0x7f060136;
    public static final int width_818px=0x7f060137;
    public static final int width_82px=0x7f060138;
    public static final int width_845px=0x7f060139;
    public static final int width_84px=0x7f06013a;
    public static final int width_87px=0x7f06013b;
    public static final int width_880px=0x7f06013c;
    public static final int width_882px=0x7f06013d;
    public static final int width_88px=0x7f06013e;
    public static final int width_89px=0x7f06013f;
    public static final int width_8px=0x7f060140;
    public static final int width_900px=0x7f060141;
    public static final int width_90px=0x7f060142;
    public static final int width_910px=0x7f060143;
    public static final int width_920px=0x7f060144;
    public static final int width_928px=0x7f060145;
    public static final int width_94px=0x7f060146;
    public static final int width_980px=0x7f060147;
    public static final int width_997px=0x7f060148;
  }
  public static final class drawable {
    public static final int alternate_item_background=0x7f020000;
    public static final int bronze_medal=0x7f020001;
    public static final int cancel_exit=0x7f020002;
    public static final int cell_focus_play_default_v2=0x7f020003;
    public static final int circle_foucs=0x7f020004;
    public static final int circle_no=0x7f020005;
    public static final int code_background=0x7f020006;
    public static final int detail_bg=0x7f020007;
    public static final int dialog_bg=0x7f020008;
    public static final int dialog_exception_hint=0x7f020009;
    public static final int down=0x7f02000a;
    public static final int exit_button_status=0x7f02000b;
    public static final int exit_cancel_focus=0x7f02000c;
    public static final int exit_see_status=0x7f02000d;
    public static final int exit_transparent_background=0x7f02000e;
    public static final int ff_x=0x7f02000f;
    public static final int focus_1120_630=0x7f020010;
    public static final int focus_1148_352=0x7f020011;
    public static final int focus_1392_162=0x7f020012;
    public static final int focus_155_155=0x7f020013;
    public static final int focus_168_100=0x7f020014;
    public static final int focus_242_242=0x7f020015;
    public static final int focus_528_296=0x7f020016;
    public static final int focus_816_480=0x7f020017;
    public static final int fraction_line=0x7f020018;
    public static final int full_screen=0x7f020019;
    public static final int gold_medal=0x7f02001a;
    public static final int gradient_white_to_black=0x7f02001b;
    public static final int home2=0x7f02001c;
    public static final int home_hasfocus2=0x7f02001d;
    public static final int home_nofocus2=0x7f02001e;
    public static final int ic_fragment_newspecial_down=0x7f02001f;
    public static final int ic_fragment_newspecial_up=0x7f020020;
    public static final int ic_launcher_background=0x7f020021;
    public static final int ic_launcher_foreground=0x7f020022;
    public static final int ic_launcher_foreground_1=0x7f02006a;
    public static final int idcator_down=0x7f020023;
    public static final int idcator_up=0x7f020024;
    public static final int img_special_video=0x7f020025;
    public static final int mask=0x7f020026;
    public static final int medal_bg1=0x7f020027;
    public static final int medal_bg2=0x7f020028;
    public static final int medal_center_bg=0x7f020029;
    public static final int page_bg_no_building=0x7f02002a;
    public static final int page_left=0x7f02002b;
    public static final int page_right=0x7f02002c;
    public static final int page_title_background=0x7f02002d;
    public static final int page_uptitle_background=0x7f02002e;
    public static final int player_topic=0x7f02002f;
    public static final int playing=0x7f020030;
    public static final int playing_icon2=0x7f020031;
    public static final int pos_focus_1=0x7f020032;
    public static final int pos_zui_2019=0x7f020033;
    public static final int pos_zui_27px=0x7f020034;
    public static final int pos_zui_four_new=0x7f020035;
    public static final int right_direction=0x7f020036;
    public static final int schedule_item_background=0x7f020037;
    public static final int schedule_nav_focus=0x7f020038;
    public static final int schedule_nav_sel_focus=0x7f020039;
    public static final int score_high_back=0x7f02003a;
    public static final int score_level_first=0x7f02003b;
    public static final int score_level_high=0x7f02003c;
    public static final int score_level_sec=0x7f02003d;
    public static final int score_sec_back=0x7f02003e;
    public static final int scrollbar_indicator=0x7f02003f;
    public static final int search_button=0x7f020040;
    public static final int seek_play=0x7f020041;
    public static final int seekbar_corner_background=0x7f020042;
    public static final int selector_pos_background=0x7f020043;
    public static final int selector_pos_background_27px=0x7f020044;
    public static final int selector_pos_background_eight=0x7f020045;
    public static final int selector_pos_background_four=0x7f020046;
    public static final int selector_pos_background_new=0x7f020047;
    public static final int selector_pos_background_six=0x7f020048;
    public static final int shape_hint_fouse_bg=0x7f020049;
    public static final int shape_user_fouse_bg=0x7f02004a;
    public static final int shooter_indicator=0x7f02004b;
    public static final int shooter_indicator_up=0x7f02004c;
    public static final int silver_medal=0x7f02004d;
    public static final int special_center_bg=0x7f02004e;
    public static final int special_favorite_btn_default=0x7f02004f;
    public static final int special_favorite_btn_focus=0x7f020050;
    public static final int special_favorite_btn_selector=0x7f020051;
    public static final int special_left_bg=0x7f020052;
    public static final int special_list_focus=0x7f020053;
    public static final int special_seventeenth_audio_bar=0x7f020054;
    public static final int special_seventeenth_audio_bg=0x7f020055;
    public static final int special_seventeenth_audio_pause=0x7f020056;
    public static final int special_seventeenth_audio_play=0x7f020057;
    public static final int special_seventeenth_audio_seek_bar=0x7f020058;
    public static final int special_seventeenth_audio_seek_left=0x7f020059;
    public static final int special_seventeenth_audio_seek_right=0x7f02005a;
    public static final int special_seventeenth_qr_code_bg=0x7f02005b;
    public static final int special_video_title_bg=0x7f02005c;
    public static final int splash_bg=0x7f02005d;
    public static final int sure_exit=0x7f02005e;
    public static final int sure_exit_focus=0x7f02005f;
    public static final int title_background=0x7f020060;
    public static final int topic_adapter_list=0x7f020061;
    public static final int topic_background=0x7f020062;
    public static final int topic_foucs=0x7f020063;
    public static final int up=0x7f020064;
    public static final int update_item_black_bg=0x7f020065;
    public static final int vip_x=0x7f020066;
    public static final int world_cup_focus2=0x7f020067;
    public static final int xuanhong=0x7f020068;
    public static final int yq_x=0x7f020069;
  }
  public static final class id {
    public static final int GONE=0x7f08001c;
    public static final int INVISIBLE=0x7f08001d;
    public static final int VISIBLE=0x7f08001e;
    public static final int alternate=0x7f080019;
    public static final int alternate_id=0x7f080034;
    public static final int alternate_list=0x7f08003e;
    public static final int alternate_subtitle=0x7f080036;
    public static final int alternate_title=0x7f080035;
    public static final int arrow_down=0x7f080090;
    public static final int arrow_up=0x7f08008f;
    public static final int attention=0x7f080012;
    public static final int ball_container=0x7f08003b;
    public static final int block_type_tag=0x7f080000;
    public static final int bottom=0x7f08001f;
    public static final int bronze_medal=0x7f08009b;
    public static final int cancelButton=0x7f080033;
    public static final int center=0x7f080020;
    public static final int center_horizontal=0x7f080021;
    public static final int center_vertical=0x7f080022;
    public static final int clip_horizontal=0x7f080023;
    public static final int clip_vertical=0x7f080024;
    public static final int collect=0x7f080013;
    public static final int content=0x7f08002f;
    public static final int corner=0x7f080056;
    public static final int data_1=0x7f0800b8;
    public static final int data_2=0x7f0800b9;
    public static final int data_3=0x7f0800ba;
    public static final int data_4=0x7f0800bb;
    public static final int down_arrow=0x7f0800c6;
    public static final int end=0x7f080025;
    public static final int ensure=0x7f0800a9;
    public static final int exit_image=0x7f080031;
    public static final int fill=0x7f080026;
    public static final int fill_horizontal=0x7f080027;
    public static final int fill_vertical=0x7f080028;
    public static final int fixed=0x7f08002d;
    public static final int focus_layout=0x7f080030;
    public static final int fragment_newspecial_center_down=0x7f080047;
    public static final int fragment_newspecial_center_list=0x7f080046;
    public static final int fragment_newspecial_center_up=0x7f080045;
    public static final int fragment_newspecial_layout=0x7f080041;
    public static final int fragment_newspecial_left_down=0x7f080044;
    public static final int fragment_newspecial_left_list=0x7f080043;
    public static final int fragment_newspecial_left_up=0x7f080042;
    public static final int fragment_newspecial_video_focus=0x7f08004b;
    public static final int fragment_newspecial_video_name=0x7f080049;
    public static final int fragment_newspecial_video_player_title=0x7f08004e;
    public static final int fragment_newspecial_video_title=0x7f08004a;
    public static final int frame_container=0x7f0800c3;
    public static final int full_screen=0x7f080014;
    public static final int gold_medal=0x7f080099;
    public static final int hint_text=0x7f0800b6;
    public static final int home=0x7f080037;
    public static final int id_container=0x7f080052;
    public static final int id_content_fragment_root=0x7f08005b;
    public static final int id_defou_title=0x7f0800a0;
    public static final int id_detail_content=0x7f080001;
    public static final int id_detail_title=0x7f080002;
    public static final int id_detail_type=0x7f080003;
    public static final int id_dialog_btn=0x7f0800a6;
    public static final int id_dialog_error_code=0x7f0800a4;
    public static final int id_dialog_hint=0x7f0800a3;
    public static final int id_dialog_msg=0x7f0800a5;
    public static final int id_empty_view=0x7f08005c;
    public static final int id_frameLayout_result_label_drama=0x7f080004;
    public static final int id_item_content=0x7f08008c;
    public static final int id_news_audio_button=0x7f080088;
    public static final int id_news_audio_content=0x7f080087;
    public static final int id_news_audio_duration_current=0x7f080089;
    public static final int id_news_audio_duration_total=0x7f08008b;
    public static final int id_news_audio_seek_bar=0x7f08008a;
    public static final int id_news_author_name=0x7f080082;
    public static final int id_news_author_sign=0x7f080081;
    public static final int id_news_editor_name=0x7f080084;
    public static final int id_news_editor_sign=0x7f080083;
    public static final int id_news_item_image=0x7f08008e;
    public static final int id_news_item_text=0x7f08008d;
    public static final int id_news_lead_text=0x7f08007f;
    public static final int id_news_line=0x7f08007d;
    public static final int id_news_list=0x7f080080;
    public static final int id_news_qr_code=0x7f08007c;
    public static final int id_news_qr_code_content=0x7f08007b;
    public static final int id_news_release_date=0x7f080079;
    public static final int id_news_release_time=0x7f08007a;
    public static final int id_news_responsible_editor_name=0x7f080086;
    public static final int id_news_responsible_editor_sign=0x7f080085;
    public static final int id_news_scrollview=0x7f080073;
    public static final int id_news_simulcast=0x7f080077;
    public static final int id_news_source=0x7f080078;
    public static final int id_news_sub_title=0x7f080076;
    public static final int id_news_title=0x7f080075;
    public static final int id_news_video_container=0x7f08007e;
    public static final int id_poster=0x7f080054;
    public static final int id_poster_focus=0x7f080055;
    public static final int id_title=0x7f080038;
    public static final int id_view_tag=0x7f080005;
    public static final int id_viewpager=0x7f080006;
    public static final int image=0x7f080010;
    public static final int indicator_down=0x7f0800b2;
    public static final int indicator_up=0x7f0800b1;
    public static final int isPlaying=0x7f0800ae;
    public static final int iv_country=0x7f080097;
    public static final int left=0x7f080029;
    public static final int like=0x7f080015;
    public static final int live=0x7f08001a;
    public static final int loading=0x7f08005d;
    public static final int match_title=0x7f0800b7;
    public static final int nav_frame=0x7f08009e;
    public static final int nav_img=0x7f08009f;
    public static final int nav_name=0x7f0800a1;
    public static final int nav_params=0x7f08009d;
    public static final int nav_recycle=0x7f0800aa;
    public static final int news_recycle=0x7f0800c5;
    public static final int news_title=0x7f0800ad;
    public static final int normal=0x7f08000e;
    public static final int notification_view=0x7f0800a7;
    public static final int okButton=0x7f080032;
    public static final int page_desc=0x7f0800c0;
    public static final int page_favorite=0x7f0800c1;
    public static final int page_root=0x7f0800be;
    public static final int page_title=0x7f0800bf;
    public static final int pay=0x7f080016;
    public static final int play=0x7f08000f;
    public static final int poster_container=0x7f080053;
    public static final int recycle_view=0x7f08003d;
    public static final int recycler_view=0x7f080040;
    public static final int recyle_view=0x7f0800b3;
    public static final int relative_container=0x7f0800ac;
    public static final int relative_fou=0x7f0800ab;
    public static final int right=0x7f08002a;
    public static final int right_direction=0x7f080051;
    public static final int root_view=0x7f0800c2;
    public static final int round_ball_poster=0x7f08003c;
    public static final int schedule_focus=0x7f0800af;
    public static final int schedule_title=0x7f0800b0;
    public static final int scrollable=0x7f08002e;
    public static final int search_layout=0x7f0800bc;
    public static final int search_view=0x7f0800bd;
    public static final int send_flowers=0x7f080017;
    public static final int shooter_down=0x7f080059;
    public static final int shooter_poster=0x7f080058;
    public static final int shooter_recycle=0x7f080050;
    public static final int shooter_up=0x7f08005a;
    public static final int silver_medal=0x7f08009a;
    public static final int special_eighteen_codeimg=0x7f080066;
    public static final int special_eighteen_coderel=0x7f080065;
    public static final int special_eighteen_date=0x7f080061;
    public static final int special_eighteen_detail=0x7f08006a;
    public static final int special_eighteen_detailimg=0x7f08006b;
    public static final int special_eighteen_detailrel=0x7f080067;
    public static final int special_eighteen_left=0x7f080063;
    public static final int special_eighteen_number=0x7f080068;
    public static final int special_eighteen_right=0x7f080064;
    public static final int special_eighteen_source=0x7f080060;
    public static final int special_eighteen_time=0x7f080062;
    public static final int special_eighteen_title=0x7f08005f;
    public static final int special_eighteen_totlenumber=0x7f080069;
    public static final int special_eighteen_upimg=0x7f08005e;
    public static final int special_nineteen_date=0x7f080070;
    public static final int special_nineteen_describe=0x7f080072;
    public static final int special_nineteen_poster=0x7f08006d;
    public static final int special_nineteen_rel=0x7f08006c;
    public static final int special_nineteen_source=0x7f08006f;
    public static final int special_nineteen_time=0x7f080071;
    public static final int special_nineteen_title=0x7f08006e;
    public static final int special_seventeenth_rel=0x7f080074;
    public static final int start=0x7f08002b;
    public static final int subscribe=0x7f080018;
    public static final int tag_focus_id=0x7f080007;
    public static final int tag_glide_id=0x7f080008;
    public static final int tag_imageview=0x7f080009;
    public static final int tag_sub_title=0x7f08000a;
    public static final int tag_textview=0x7f08000b;
    public static final int tag_title=0x7f08000c;
    public static final int tag_title_background=0x7f08000d;
    public static final int text=0x7f0800a2;
    public static final int text_ranking=0x7f08003f;
    public static final int text_view=0x7f0800a8;
    public static final int tip_container=0x7f08004d;
    public static final int title=0x7f0800c7;
    public static final int title_direction=0x7f0800c8;
    public static final int top=0x7f08002c;
    public static final int topic_center_container=0x7f080092;
    public static final int topic_center_item=0x7f080093;
    public static final int topic_center_item_player=0x7f080094;
    public static final int topic_container=0x7f080095;
    public static final int topic_item=0x7f080096;
    public static final int total=0x7f08009c;
    public static final int tv_country=0x7f080098;
    public static final int tv_hint=0x7f08003a;
    public static final int tv_programa_title=0x7f08004f;
    public static final int up_arrow=0x7f0800c4;
    public static final int video=0x7f080011;
    public static final int videoTitle=0x7f0800c9;
    public static final int video_container=0x7f0800b5;
    public static final int video_linear=0x7f080048;
    public static final int video_player=0x7f080057;
    public static final int video_player_focus=0x7f080039;
    public static final int video_player_rl=0x7f08004c;
    public static final int view_stub=0x7f0800b4;
    public static final int vod=0x7f08001b;
    public static final int webview_container=0x7f080091;
  }
  public static final class string {
    public static final int actionuri_is_null=0x7f090000;
    public static final int app_name=0x7f090001;
    public static final int ask_exit_app=0x7f090002;
    public static final int attention_success=0x7f090003;
    public static final int auth_ing=0x7f090004;
    public static final int check_error=0x7f090005;
    public static final int code_exchange_fail=0x7f090006;
    public static final int code_exchange_input=0x7f090007;
    public static final int code_exchange_qrcode=0x7f090008;
    public static final int code_exchange_success=0x7f090009;
    public static final int code_exchange_tip1=0x7f09000a;
    public static final int code_exchange_tip2=0x7f09000b;
    public static final int code_exchange_title=0x7f09000c;
    public static final int collect_lb=0x7f09000d;
    public static final int collect_success=0x7f09000e;
    public static final int delete_tip=0x7f09000f;
    public static final int downloading=0x7f090010;
    public static final int exit_login=0x7f090011;
    public static final int loading=0x7f090012;
    public static final int logo=0x7f090013;
    public static final int member_agreement_title=0x7f090014;
    public static final int member_center_btn_drama_library=0x7f090015;
    public static final int member_center_btn_exchange=0x7f090016;
    public static final int member_center_btn_login=0x7f090017;
    public static final int member_center_btn_open=0x7f090018;
    public static final int member_center_btn_order=0x7f090019;
    public static final int member_qr_bottom_title=0x7f09001a;
    public static final int member_qr_full_screen_bottom_title=0x7f09001b;
    public static final int member_qr_top_title=0x7f09001c;
    public static final int module_area_no_data=0x7f09001d;
    public static final int more=0x7f09001e;
    public static final int net_error=0x7f09001f;
    public static final int new_version_tip=0x7f090020;
    public static final int no_link=0x7f090021;
    public static final int not_support_direct_type=0x7f090022;
    public static final int open_apk_fail=0x7f090023;
    public static final int phone_login_code_err=0x7f090024;
    public static final int phone_login_err=0x7f090025;
    public static final int phone_login_info=0x7f090026;
    public static final int phone_login_status1=0x7f090027;
    public static final int phone_login_status2=0x7f090028;
    public static final int phone_login_status3=0x7f090029;
    public static final int phone_login_status4=0x7f09002a;
    public static final int phone_login_tip_1=0x7f09002b;
    public static final int phone_login_tip_2=0x7f09002c;
    public static final int phone_login_tip_3=0x7f09002d;
    public static final int phone_login_tip_5=0x7f09002e;
    public static final int phone_login_tip_6=0x7f09002f;
    public static final int phone_login_tip_code=0x7f090030;
    public static final int phone_login_tip_code1=0x7f090031;
    public static final int phone_login_user_agreement=0x7f090032;
    public static final int phone_login_user_success=0x7f090033;
    public static final int phone_login_user_success1=0x7f090034;
    public static final int play_complete=0x7f090035;
    public static final int program_info_no_data=0x7f090036;
    public static final int search_column_title=0x7f090037;
    public static final int search_drama_title=0x7f090038;
    public static final int search_fail_agin=0x7f090039;
    public static final int search_hot=0x7f09003a;
    public static final int search_hot_recommend_empty=0x7f09003b;
    public static final int search_keybroad_input=0x7f09003c;
    public static final int search_keybroad_show=0x7f09003d;
    public static final int search_loading=0x7f09003e;
    public static final int search_person_title=0x7f09003f;
    public static final int search_result_empty=0x7f090040;
    public static final int send_phone_err=0x7f090041;
    public static final int tip_text_active_error=0x7f090042;
    public static final int tip_text_auth_error=0x7f090043;
    public static final int unknown=0x7f090044;
    public static final int use_mobile_login=0x7f090045;
    public static final int user_agreement_title=0x7f090046;
    public static final int user_already_login=0x7f090047;
    public static final int user_already_member=0x7f090048;
    public static final int user_id=0x7f090049;
    public static final int user_mobile=0x7f09004a;
    public static final int user_offline_becauce_login_on_mutiple_teminal=0x7f09004b;
    public static final int user_poster_program_update_title_left_being=0x7f09004c;
    public static final int user_prompt_login=0x7f09004d;
    public static final int user_prompt_member=0x7f09004e;
    public static final int user_sex=0x7f09004f;
    public static final int user_system_version=0x7f090050;
    public static final int user_tag_poster_program_update_title_right=0x7f090051;
    public static final int user_update_hint=0x7f090052;
    public static final int usercenter_attention_operation_text=0x7f090053;
    public static final int usercenter_collection_operation_text=0x7f090054;
    public static final int usercenter_history_operation_text=0x7f090055;
    public static final int usercenter_login_scan_phone=0x7f090056;
    public static final int usercenter_login_scan_quest=0x7f090057;
    public static final int usercenter_login_scan_quest_tv=0x7f090058;
    public static final int usercenter_login_scan_success=0x7f090059;
    public static final int usercenter_member=0x7f09005a;
    public static final int usercenter_member_agreement=0x7f09005b;
    public static final int usercenter_member_down=0x7f09005c;
    public static final int usercenter_pay=0x7f09005d;
    public static final int usercenter_pay_channel_ap=0x7f09005e;
    public static final int usercenter_pay_channel_wx=0x7f09005f;
    public static final int usercenter_pay_price=0x7f090060;
    public static final int usercenter_pay_price_unit=0x7f090061;
    public static final int usercenter_pay_product=0x7f090062;
    public static final int usercenter_pay_success=0x7f090063;
    public static final int usercenter_pay_success_ok=0x7f090064;
    public static final int usercenter_pay_success_ok1=0x7f090065;
    public static final int usercenter_pay_success_ok2=0x7f090066;
    public static final int usercenter_pay_success_time=0x7f090067;
    public static final int usercenter_pay_time=0x7f090068;
    public static final int usercenter_subscription_operation_text=0x7f090069;
    public static final int usercenter_use_copyright=0x7f09006a;
    public static final int vip_tip=0x7f09006b;
    public static final int vip_tip1=0x7f09006c;
    public static final int vip_tip2=0x7f09006d;
  }
  public static final class anim {
    public static final int anim_left_in=0x7f050000;
    public static final int anim_left_out=0x7f050001;
    public static final int anim_top_in=0x7f050002;
    public static final int anim_top_out=0x7f050003;
  }
  public static final class mipmap {
    public static final int ic_launcher=0x7f030000;
    public static final int ic_launcher_round=0x7f030001;
  }
  public static final class layout {
    public static final int activity_special=0x7f040000;
    public static final int activity_warning_exit=0x7f040001;
    public static final int alternate_index_item_layout=0x7f040002;
    public static final int ball_player_layout=0x7f040003;
    public static final int ball_round_item_layout=0x7f040004;
    public static final int ball_round_layout=0x7f040005;
    public static final int content_alternate_view_layout=0x7f040006;
    public static final int eight_frame_layout=0x7f040007;
    public static final int four_frame_layout=0x7f040008;
    public static final int fragment_medal=0x7f040009;
    public static final int fragment_newspecial_layout=0x7f04000a;
    public static final int fragment_nine=0x7f04000b;
    public static final int fragment_nine_item=0x7f04000c;
    public static final int fragment_program_item_layout=0x7f04000d;
    public static final int fragment_programpage_layout=0x7f04000e;
    public static final int fragment_qxdf_item_layout=0x7f04000f;
    public static final int fragment_qxdf_layout=0x7f040010;
    public static final int fragment_seven=0x7f040011;
    public static final int fragment_seven_item=0x7f040012;
    public static final int fragment_six=0x7f040013;
    public static final int fragment_six_item=0x7f040014;
    public static final int fragment_special=0x7f040015;
    public static final int fragment_special_eighteen=0x7f040016;
    public static final int fragment_special_eighteen_item=0x7f040017;
    public static final int fragment_special_nineteen=0x7f040018;
    public static final int fragment_special_nineteen_item=0x7f040019;
    public static final int fragment_special_seventeenth=0x7f04001a;
    public static final int fragment_special_seventeenth_audio_player=0x7f04001b;
    public static final int fragment_special_seventeenth_item=0x7f04001c;
    public static final int fragment_twenty=0x7f04001d;
    public static final int fragment_twenty_one=0x7f04001e;
    public static final int fragment_twenty_one_item=0x7f04001f;
    public static final int fragment_webview=0x7f040020;
    public static final int item_center_special=0x7f040021;
    public static final int item_left_special=0x7f040022;
    public static final int item_medal=0x7f040023;
    public static final int item_popu_nav=0x7f040024;
    public static final int layout_ad_pop=0x7f040025;
    public static final int layout_new_dialog_view=0x7f040026;
    public static final int layout_time_dialog=0x7f040027;
    public static final int navigation_popu=0x7f040028;
    public static final int news_item_layout=0x7f040029;
    public static final int schedule_fragment_item_layout=0x7f04002a;
    public static final int schedule_fragment_layout=0x7f04002b;
    public static final int score_item_layout=0x7f04002c;
    public static final int score_layout=0x7f04002d;
    public static final int search_edit_holder_item=0x7f04002e;
    public static final int shooter_item_layout=0x7f04002f;
    public static final int shooter_layout=0x7f040030;
    public static final int six_frame_layout=0x7f040031;
    public static final int special_default_layout=0x7f040032;
    public static final int special_three_layout=0x7f040033;
    public static final int topic_two_layout=0x7f040034;
    public static final int two_frame_layout=0x7f040035;
  }
  public static final class style {
    public static final int AppContentTheme=0x7f0a0000;
    public static final int AppTheme=0x7f0a0001;
    public static final int ExitStyle=0x7f0a0002;
    public static final int MemberCenterBtnTitleStyle=0x7f0a0003;
    public static final int MemberCenterDramaLibraryRecommendTitleStyle=0x7f0a0004;
    public static final int MemberCenterDramaLibraryTitleStyle=0x7f0a0005;
    public static final int MemberCenterHeadTitleStyle=0x7f0a0006;
    public static final int MemberCenterQrBottomTitleStyle=0x7f0a0007;
    public static final int MemberCenterQrFullScreenBottomTitleStyle=0x7f0a0008;
    public static final int MemberCenterQrFullScreenTopTitleStyle=0x7f0a0009;
    public static final int MemberCenterQrTopTitleStyle=0x7f0a000a;
    public static final int MemberCenterTimeTitleStyle=0x7f0a000b;
    public static final int ModulePosterBottomMainTitleStyle=0x7f0a000c;
    public static final int ModulePosterBottomSubtitleStyle=0x7f0a000d;
    public static final int ModulePosterBottomTitleStyle=0x7f0a000e;
    public static final int ModulePosterBottomTitleStyle_005=0x7f0a000f;
    public static final int ModulePosterProgramUpdateTitleStyle=0x7f0a0010;
    public static final int ModulePosterScoreTitleStyle=0x7f0a0011;
    public static final int ModuleSubTitleStyle=0x7f0a0012;
    public static final int ModuleTitleStyle=0x7f0a0013;
    public static final int MyDialogActivityTheme=0x7f0a0014;
    public static final int SplashTheme=0x7f0a0015;
    public static final int StyleNavTitle=0x7f0a0016;
    public static final int StyleSearchKeyBoardKey=0x7f0a0017;
    public static final int StyleSearchKeyBoardTitle=0x7f0a0018;
    public static final int StyleSearchResultLabelText=0x7f0a0019;
    public static final int StyleSearchResultListItemPosterTitle=0x7f0a001a;
    public static final int StyleSearchResultListItemTitle=0x7f0a001b;
    public static final int StyleSearchResultListTitle=0x7f0a001c;
    public static final int StyleSearchResultPosterTitle=0x7f0a001d;
    public static final int StyleSearchTitle=0x7f0a001e;
    public static final int StyleSearchTitleListItemName=0x7f0a001f;
    public static final int UserInfoTabStyle=0x7f0a0020;
    public static final int anim_x_side=0x7f0a0021;
    public static final int hint_dialog=0x7f0a0022;
    public static final int popu_anim=0x7f0a0023;
    public static final int search_dialog=0x7f0a0024;
  }
  public static final class styleable {
    /**
     * Attributes that can be used with a BlockPosterView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #BlockPosterView_block_auto_location com.renrofen.plugin.special:block_auto_location}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_image_tag com.renrofen.plugin.special:block_image_tag}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_last com.renrofen.plugin.special:block_last}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_poster_focus com.renrofen.plugin.special:block_poster_focus}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_poster_focus_size com.renrofen.plugin.special:block_poster_focus_size}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_poster_height com.renrofen.plugin.special:block_poster_height}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_poster_holder com.renrofen.plugin.special:block_poster_holder}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_poster_include_padding com.renrofen.plugin.special:block_poster_include_padding}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_poster_padding com.renrofen.plugin.special:block_poster_padding}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_poster_type com.renrofen.plugin.special:block_poster_type}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_poster_width com.renrofen.plugin.special:block_poster_width}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_show_title com.renrofen.plugin.special:block_show_title}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_tag com.renrofen.plugin.special:block_tag}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_block_title_tag com.renrofen.plugin.special:block_title_tag}</code></td><td></td></tr>
     * <tr><td><code>{@link #BlockPosterView_image_type com.renrofen.plugin.special:image_type}</code></td><td></td></tr>
     * </table>
     * @see #BlockPosterView_block_auto_location
     * @see #BlockPosterView_block_image_tag
     * @see #BlockPosterView_block_last
     * @see #BlockPosterView_block_poster_focus
     * @see #BlockPosterView_block_poster_focus_size
     * @see #BlockPosterView_block_poster_height
     * @see #BlockPosterView_block_poster_holder
     * @see #BlockPosterView_block_poster_include_padding
     * @see #BlockPosterView_block_poster_padding
     * @see #BlockPosterView_block_poster_type
     * @see #BlockPosterView_block_poster_width
     * @see #BlockPosterView_block_show_title
     * @see #BlockPosterView_block_tag
     * @see #BlockPosterView_block_title_tag
     * @see #BlockPosterView_image_type
     */
    public static final int[] BlockPosterView = {
      0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
      0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
      0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
      0x7f01000c, 0x7f01000d, 0x7f01000e
    };
    /**
     * @attr name com.renrofen.plugin.special:block_auto_location
     */
    public static final int BlockPosterView_block_auto_location = 8;
    /**
     * @attr name com.renrofen.plugin.special:block_image_tag
     */
    public static final int BlockPosterView_block_image_tag = 11;
    /**
     * @attr name com.renrofen.plugin.special:block_last
     */
    public static final int BlockPosterView_block_last = 9;
    /**
     * @attr name com.renrofen.plugin.special:block_poster_focus
     */
    public static final int BlockPosterView_block_poster_focus = 4;
    /**
     * @attr name com.renrofen.plugin.special:block_poster_focus_size
     */
    public static final int BlockPosterView_block_poster_focus_size = 5;
    /**
     * @attr name com.renrofen.plugin.special:block_poster_height
     */
    public static final int BlockPosterView_block_poster_height = 1;
    /**
     * @attr name com.renrofen.plugin.special:block_poster_holder
     */
    public static final int BlockPosterView_block_poster_holder = 3;
    /**
     * @attr name com.renrofen.plugin.special:block_poster_include_padding
     */
    public static final int BlockPosterView_block_poster_include_padding = 6;
    /**
     * @attr name com.renrofen.plugin.special:block_poster_padding
     */
    public static final int BlockPosterView_block_poster_padding = 7;
    /**
     * @attr name com.renrofen.plugin.special:block_poster_type
     */
    public static final int BlockPosterView_block_poster_type = 14;
    /**
     * @attr name com.renrofen.plugin.special:block_poster_width
     */
    public static final int BlockPosterView_block_poster_width = 0;
    /**
     * @attr name com.renrofen.plugin.special:block_show_title
     */
    public static final int BlockPosterView_block_show_title = 2;
    /**
     * @attr name com.renrofen.plugin.special:block_tag
     */
    public static final int BlockPosterView_block_tag = 10;
    /**
     * @attr name com.renrofen.plugin.special:block_title_tag
     */
    public static final int BlockPosterView_block_title_tag = 12;
    /**
     * @attr name com.renrofen.plugin.special:image_type
     */
    public static final int BlockPosterView_image_type = 13;
    /**
     * Attributes that can be used with a FocusImageView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #FocusImageView_focus_background com.renrofen.plugin.special:focus_background}</code></td><td></td></tr>
     * </table>
     * @see #FocusImageView_focus_background
     */
    public static final int[] FocusImageView = {
      0x7f01000f
    };
    /**
     * @attr name com.renrofen.plugin.special:focus_background
     */
    public static final int FocusImageView_focus_background = 0;
    /**
     * Attributes that can be used with a FocusToggleView2.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #FocusToggleView2_type com.renrofen.plugin.special:type}</code></td><td></td></tr>
     * </table>
     * @see #FocusToggleView2_type
     */
    public static final int[] FocusToggleView2 = {
      0x7f010015
    };
    /**
     * @attr name com.renrofen.plugin.special:type
     */
    public static final int FocusToggleView2_type = 0;
    /**
     * Attributes that can be used with a FocusToggleView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #FocusToggleView_drawable_height com.renrofen.plugin.special:drawable_height}</code></td><td></td></tr>
     * <tr><td><code>{@link #FocusToggleView_drawable_width com.renrofen.plugin.special:drawable_width}</code></td><td></td></tr>
     * <tr><td><code>{@link #FocusToggleView_focus_drawable com.renrofen.plugin.special:focus_drawable}</code></td><td></td></tr>
     * <tr><td><code>{@link #FocusToggleView_normal_drawable com.renrofen.plugin.special:normal_drawable}</code></td><td></td></tr>
     * <tr><td><code>{@link #FocusToggleView_selected_drawable com.renrofen.plugin.special:selected_drawable}</code></td><td></td></tr>
     * </table>
     * @see #FocusToggleView_drawable_height
     * @see #FocusToggleView_drawable_width
     * @see #FocusToggleView_focus_drawable
     * @see #FocusToggleView_normal_drawable
     * @see #FocusToggleView_selected_drawable
     */
    public static final int[] FocusToggleView = {
      0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
      0x7f010014
    };
    /**
     * @attr name com.renrofen.plugin.special:drawable_height
     */
    public static final int FocusToggleView_drawable_height = 3;
    /**
     * @attr name com.renrofen.plugin.special:drawable_width
     */
    public static final int FocusToggleView_drawable_width = 2;
    /**
     * @attr name com.renrofen.plugin.special:focus_drawable
     */
    public static final int FocusToggleView_focus_drawable = 4;
    /**
     * @attr name com.renrofen.plugin.special:normal_drawable
     */
    public static final int FocusToggleView_normal_drawable = 0;
    /**
     * @attr name com.renrofen.plugin.special:selected_drawable
     */
    public static final int FocusToggleView_selected_drawable = 1;
    /**
     * Attributes that can be used with a GridRecycleView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #GridRecycleView_decoration_bottom com.renrofen.plugin.special:decoration_bottom}</code></td><td></td></tr>
     * <tr><td><code>{@link #GridRecycleView_decoration_top com.renrofen.plugin.special:decoration_top}</code></td><td></td></tr>
     * <tr><td><code>{@link #GridRecycleView_spanCount com.renrofen.plugin.special:spanCount}</code></td><td></td></tr>
     * </table>
     * @see #GridRecycleView_decoration_bottom
     * @see #GridRecycleView_decoration_top
     * @see #GridRecycleView_spanCount
     */
    public static final int[] GridRecycleView = {
      0x7f010016, 0x7f010017, 0x7f010018
    };
    /**
     * @attr name com.renrofen.plugin.special:decoration_bottom
     */
    public static final int GridRecycleView_decoration_bottom = 2;
    /**
     * @attr name com.renrofen.plugin.special:decoration_top
     */
    public static final int GridRecycleView_decoration_top = 1;
    /**
     * @attr name com.renrofen.plugin.special:spanCount
     */
    public static final int GridRecycleView_spanCount = 0;
    /**
     * Attributes that can be used with a LivePlayView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #LivePlayView_play_type com.renrofen.plugin.special:play_type}</code></td><td></td></tr>
     * </table>
     * @see #LivePlayView_play_type
     */
    public static final int[] LivePlayView = {
      0x7f010019
    };
    /**
     * @attr name com.renrofen.plugin.special:play_type
     */
    public static final int LivePlayView_play_type = 0;
    /**
     * Attributes that can be used with a PosterViewGroup.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #PosterViewGroup_android_layout_height android:layout_height}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_android_layout_width android:layout_width}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_angle_left_top_height com.renrofen.plugin.special:angle_left_top_height}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_angle_left_top_width com.renrofen.plugin.special:angle_left_top_width}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_angle_padding com.renrofen.plugin.special:angle_padding}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_angle_right_bottom_height com.renrofen.plugin.special:angle_right_bottom_height}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_angle_right_bottom_width com.renrofen.plugin.special:angle_right_bottom_width}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_angle_right_top_height com.renrofen.plugin.special:angle_right_top_height}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_angle_right_top_width com.renrofen.plugin.special:angle_right_top_width}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_angle_sub_title_height com.renrofen.plugin.special:angle_sub_title_height}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_angle_sub_title_width com.renrofen.plugin.special:angle_sub_title_width}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_angle_title_height com.renrofen.plugin.special:angle_title_height}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_angle_title_width com.renrofen.plugin.special:angle_title_width}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_poster_height com.renrofen.plugin.special:poster_height}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_poster_title_spaceing com.renrofen.plugin.special:poster_title_spaceing}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_poster_width com.renrofen.plugin.special:poster_width}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_title_gravity com.renrofen.plugin.special:title_gravity}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_title_height com.renrofen.plugin.special:title_height}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_title_visible com.renrofen.plugin.special:title_visible}</code></td><td></td></tr>
     * <tr><td><code>{@link #PosterViewGroup_title_width com.renrofen.plugin.special:title_width}</code></td><td></td></tr>
     * </table>
     * @see #PosterViewGroup_android_layout_height
     * @see #PosterViewGroup_android_layout_width
     * @see #PosterViewGroup_angle_left_top_height
     * @see #PosterViewGroup_angle_left_top_width
     * @see #PosterViewGroup_angle_padding
     * @see #PosterViewGroup_angle_right_bottom_height
     * @see #PosterViewGroup_angle_right_bottom_width
     * @see #PosterViewGroup_angle_right_top_height
     * @see #PosterViewGroup_angle_right_top_width
     * @see #PosterViewGroup_angle_sub_title_height
     * @see #PosterViewGroup_angle_sub_title_width
     * @see #PosterViewGroup_angle_title_height
     * @see #PosterViewGroup_angle_title_width
     * @see #PosterViewGroup_poster_height
     * @see #PosterViewGroup_poster_title_spaceing
     * @see #PosterViewGroup_poster_width
     * @see #PosterViewGroup_title_gravity
     * @see #PosterViewGroup_title_height
     * @see #PosterViewGroup_title_visible
     * @see #PosterViewGroup_title_width
     */
    public static final int[] PosterViewGroup = {
      0x010100f4, 0x010100f5, 0x7f01001a, 0x7f01001b,
      0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
      0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
      0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
      0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b
    };
    /**
     * @attr name android:layout_height
     */
    public static final int PosterViewGroup_android_layout_height = 1;
    /**
     * @attr name android:layout_width
     */
    public static final int PosterViewGroup_android_layout_width = 0;
    /**
     * @attr name com.renrofen.plugin.special:angle_left_top_height
     */
    public static final int PosterViewGroup_angle_left_top_height = 11;
    /**
     * @attr name com.renrofen.plugin.special:angle_left_top_width
     */
    public static final int PosterViewGroup_angle_left_top_width = 10;
    /**
     * @attr name com.renrofen.plugin.special:angle_padding
     */
    public static final int PosterViewGroup_angle_padding = 9;
    /**
     * @attr name com.renrofen.plugin.special:angle_right_bottom_height
     */
    public static final int PosterViewGroup_angle_right_bottom_height = 19;
    /**
     * @attr name com.renrofen.plugin.special:angle_right_bottom_width
     */
    public static final int PosterViewGroup_angle_right_bottom_width = 18;
    /**
     * @attr name com.renrofen.plugin.special:angle_right_top_height
     */
    public static final int PosterViewGroup_angle_right_top_height = 13;
    /**
     * @attr name com.renrofen.plugin.special:angle_right_top_width
     */
    public static final int PosterViewGroup_angle_right_top_width = 12;
    /**
     * @attr name com.renrofen.plugin.special:angle_sub_title_height
     */
    public static final int PosterViewGroup_angle_sub_title_height = 17;
    /**
     * @attr name com.renrofen.plugin.special:angle_sub_title_width
     */
    public static final int PosterViewGroup_angle_sub_title_width = 16;
    /**
     * @attr name com.renrofen.plugin.special:angle_title_height
     */
    public static final int PosterViewGroup_angle_title_height = 15;
    /**
     * @attr name com.renrofen.plugin.special:angle_title_width
     */
    public static final int PosterViewGroup_angle_title_width = 14;
    /**
     * @attr name com.renrofen.plugin.special:poster_height
     */
    public static final int PosterViewGroup_poster_height = 3;
    /**
     * @attr name com.renrofen.plugin.special:poster_title_spaceing
     */
    public static final int PosterViewGroup_poster_title_spaceing = 8;
    /**
     * @attr name com.renrofen.plugin.special:poster_width
     */
    public static final int PosterViewGroup_poster_width = 2;
    /**
     * @attr name com.renrofen.plugin.special:title_gravity
     */
    public static final int PosterViewGroup_title_gravity = 7;
    /**
     * @attr name com.renrofen.plugin.special:title_height
     */
    public static final int PosterViewGroup_title_height = 5;
    /**
     * @attr name com.renrofen.plugin.special:title_visible
     */
    public static final int PosterViewGroup_title_visible = 6;
    /**
     * @attr name com.renrofen.plugin.special:title_width
     */
    public static final int PosterViewGroup_title_width = 4;
    /**
     * Attributes that can be used with a SmoothScrollView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #SmoothScrollView_topSpace com.renrofen.plugin.special:topSpace}</code></td><td></td></tr>
     * </table>
     * @see #SmoothScrollView_topSpace
     */
    public static final int[] SmoothScrollView = {
      0x7f01002c
    };
    /**
     * @attr name com.renrofen.plugin.special:topSpace
     */
    public static final int SmoothScrollView_topSpace = 0;
    /**
     * Attributes that can be used with a TabItem.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #TabItem_android_icon android:icon}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabItem_android_layout android:layout}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabItem_android_text android:text}</code></td><td></td></tr>
     * </table>
     * @see #TabItem_android_icon
     * @see #TabItem_android_layout
     * @see #TabItem_android_text
     */
    public static final int[] TabItem = {
      0x01010002, 0x010100f2, 0x0101014f
    };
    /**
     * @attr name android:icon
     */
    public static final int TabItem_android_icon = 0;
    /**
     * @attr name android:layout
     */
    public static final int TabItem_android_layout = 1;
    /**
     * @attr name android:text
     */
    public static final int TabItem_android_text = 2;
    /**
     * Attributes that can be used with a TabLayout.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #TabLayout_isTimeLine com.renrofen.plugin.special:isTimeLine}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabBackground com.renrofen.plugin.special:tabBackground}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabCircleDotColor com.renrofen.plugin.special:tabCircleDotColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabCircleDotRadius com.renrofen.plugin.special:tabCircleDotRadius}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabContentBottom com.renrofen.plugin.special:tabContentBottom}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabContentStart com.renrofen.plugin.special:tabContentStart}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabGravity com.renrofen.plugin.special:tabGravity}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabIndicatorBackgroundColor com.renrofen.plugin.special:tabIndicatorBackgroundColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabIndicatorBackgroundHeight com.renrofen.plugin.special:tabIndicatorBackgroundHeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabIndicatorGravity com.renrofen.plugin.special:tabIndicatorGravity}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabIndicatorHeight com.renrofen.plugin.special:tabIndicatorHeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabIndicatorResId com.renrofen.plugin.special:tabIndicatorResId}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabIndicatorWidth com.renrofen.plugin.special:tabIndicatorWidth}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabMaxWidth com.renrofen.plugin.special:tabMaxWidth}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabMinWidth com.renrofen.plugin.special:tabMinWidth}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabPadding com.renrofen.plugin.special:tabPadding}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabPaddingBottom com.renrofen.plugin.special:tabPaddingBottom}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabPaddingEnd com.renrofen.plugin.special:tabPaddingEnd}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabPaddingStart com.renrofen.plugin.special:tabPaddingStart}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabPaddingTop com.renrofen.plugin.special:tabPaddingTop}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabScrollMode com.renrofen.plugin.special:tabScrollMode}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabTexSize com.renrofen.plugin.special:tabTexSize}</code></td><td></td></tr>
     * <tr><td><code>{@link #TabLayout_tabTextColor com.renrofen.plugin.special:tabTextColor}</code></td><td></td></tr>
     * </table>
     * @see #TabLayout_isTimeLine
     * @see #TabLayout_tabBackground
     * @see #TabLayout_tabCircleDotColor
     * @see #TabLayout_tabCircleDotRadius
     * @see #TabLayout_tabContentBottom
     * @see #TabLayout_tabContentStart
     * @see #TabLayout_tabGravity
     * @see #TabLayout_tabIndicatorBackgroundColor
     * @see #TabLayout_tabIndicatorBackgroundHeight
     * @see #TabLayout_tabIndicatorGravity
     * @see #TabLayout_tabIndicatorHeight
     * @see #TabLayout_tabIndicatorResId
     * @see #TabLayout_tabIndicatorWidth
     * @see #TabLayout_tabMaxWidth
     * @see #TabLayout_tabMinWidth
     * @see #TabLayout_tabPadding
     * @see #TabLayout_tabPaddingBottom
     * @see #TabLayout_tabPaddingEnd
     * @see #TabLayout_tabPaddingStart
     * @see #TabLayout_tabPaddingTop
     * @see #TabLayout_tabScrollMode
     * @see #TabLayout_tabTexSize
     * @see #TabLayout_tabTextColor
     */
    public static final int[] TabLayout = {
      0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
      0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
      0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
      0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
      0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
      0x7f010041, 0x7f010042, 0x7f010043
    };
    /**
     * @attr name com.renrofen.plugin.special:isTimeLine
     */
    public static final int TabLayout_isTimeLine = 8;
    /**
     * @attr name com.renrofen.plugin.special:tabBackground
     */
    public static final int TabLayout_tabBackground = 7;
    /**
     * @attr name com.renrofen.plugin.special:tabCircleDotColor
     */
    public static final int TabLayout_tabCircleDotColor = 10;
    /**
     * @attr name com.renrofen.plugin.special:tabCircleDotRadius
     */
    public static final int TabLayout_tabCircleDotRadius = 9;
    /**
     * @attr name com.renrofen.plugin.special:tabContentBottom
     */
    public static final int TabLayout_tabContentBottom = 6;
    /**
     * @attr name com.renrofen.plugin.special:tabContentStart
     */
    public static final int TabLayout_tabContentStart = 5;
    /**
     * @attr name com.renrofen.plugin.special:tabGravity
     */
    public static final int TabLayout_tabGravity = 12;
    /**
     * @attr name com.renrofen.plugin.special:tabIndicatorBackgroundColor
     */
    public static final int TabLayout_tabIndicatorBackgroundColor = 4;
    /**
     * @attr name com.renrofen.plugin.special:tabIndicatorBackgroundHeight
     */
    public static final int TabLayout_tabIndicatorBackgroundHeight = 3;
    /**
     * @attr name com.renrofen.plugin.special:tabIndicatorGravity
     */
    public static final int TabLayout_tabIndicatorGravity = 13;
    /**
     * @attr name com.renrofen.plugin.special:tabIndicatorHeight
     */
    public static final int TabLayout_tabIndicatorHeight = 2;
    /**
     * @attr name com.renrofen.plugin.special:tabIndicatorResId
     */
    public static final int TabLayout_tabIndicatorResId = 0;
    /**
     * @attr name com.renrofen.plugin.special:tabIndicatorWidth
     */
    public static final int TabLayout_tabIndicatorWidth = 1;
    /**
     * @attr name com.renrofen.plugin.special:tabMaxWidth
     */
    public static final int TabLayout_tabMaxWidth = 15;
    /**
     * @attr name com.renrofen.plugin.special:tabMinWidth
     */
    public static final int TabLayout_tabMinWidth = 14;
    /**
     * @attr name com.renrofen.plugin.special:tabPadding
     */
    public static final int TabLayout_tabPadding = 22;
    /**
     * @attr name com.renrofen.plugin.special:tabPaddingBottom
     */
    public static final int TabLayout_tabPaddingBottom = 21;
    /**
     * @attr name com.renrofen.plugin.special:tabPaddingEnd
     */
    public static final int TabLayout_tabPaddingEnd = 20;
    /**
     * @attr name com.renrofen.plugin.special:tabPaddingStart
     */
    public static final int TabLayout_tabPaddingStart = 18;
    /**
     * @attr name com.renrofen.plugin.special:tabPaddingTop
     */
    public static final int TabLayout_tabPaddingTop = 19;
    /**
     * @attr name com.renrofen.plugin.special:tabScrollMode
     */
    public static final int TabLayout_tabScrollMode = 11;
    /**
     * @attr name com.renrofen.plugin.special:tabTexSize
     */
    public static final int TabLayout_tabTexSize = 16;
    /**
     * @attr name com.renrofen.plugin.special:tabTextColor
     */
    public static final int TabLayout_tabTextColor = 17;
  };
}
