package com.renrofen.plugin.details;

public final class R {

    public static final class anim {

        public static final int anim_top_in = 2131034112;
        public static final int anim_top_out = 2131034113;
    }

    public static final class attr {

        public static final int block_auto_location = 2130771977;
        public static final int block_image_tag = 2130771980;
        public static final int block_last = 2130771978;
        public static final int block_poster_focus = 2130771973;
        public static final int block_poster_focus_size = 2130771974;
        public static final int block_poster_height = 2130771970;
        public static final int block_poster_holder = 2130771972;
        public static final int block_poster_include_padding = 2130771975;
        public static final int block_poster_padding = 2130771976;
        public static final int block_poster_type = 2130771983;
        public static final int block_poster_width = 2130771969;
        public static final int block_show_title = 2130771971;
        public static final int block_tag = 2130771979;
        public static final int block_title_tag = 2130771981;
        public static final int drawable_height = 2130771989;
        public static final int drawable_width = 2130771988;
        public static final int focus_background = 2130771984;
        public static final int focus_drawable = 2130771990;
        public static final int focus_drawable2 = 2130771994;
        public static final int focus_height = 2130771993;
        public static final int focus_left = 2130771995;
        public static final int focus_resource = 2130771999;
        public static final int focus_top = 2130771996;
        public static final int focus_width = 2130771992;
        public static final int horizontal_gap = 2130771997;
        public static final int image_type = 2130771982;
        public static final int is_oval = 2130772004;
        public static final int max_count = 2130772002;
        public static final int normal_drawable = 2130771986;
        public static final int play_type = 2130772005;
        public static final int poster_auto_layout = 2130772010;
        public static final int poster_focus_drawable = 2130772008;
        public static final int poster_height = 2130772007;
        public static final int poster_tag = 2130772011;
        public static final int poster_view_holder = 2130772009;
        public static final int poster_width = 2130772006;
        public static final int scrollMode = 2130771968;
        public static final int selected_drawable = 2130771987;
        public static final int title_layout = 2130772000;
        public static final int title_text = 2130772001;
        public static final int topSpace = 2130772012;
        public static final int type = 2130771991;
        public static final int update_margins = 2130772003;
        public static final int use_high_light = 2130771985;
        public static final int vertical_gap = 2130771998;
    }

    public static final class color {

        public static final int colorAccent = 2131165184;
        public static final int colorPosterBottomTitleText = 2131165185;
        public static final int colorPrimary = 2131165186;
        public static final int colorPrimaryDark = 2131165187;
        public static final int colorRecommedPosText = 2131165188;
        public static final int colorWhite = 2131165189;
        public static final int colorWhite_50 = 2131165190;
        public static final int color_15181F = 2131165191;
        public static final int color_161A24 = 2131165192;
        public static final int color_33_d8d8d8 = 2131165193;
        public static final int color_33_e5e5e5 = 2131165194;
        public static final int color_3B446A = 2131165195;
        public static final int color_62c0eb = 2131165196;
        public static final int color_66_black = 2131165197;
        public static final int color_979797_50 = 2131165198;
        public static final int color_99161A24 = 2131165199;
        public static final int color_99_e5e5e5 = 2131165200;
        public static final int color_authing = 2131165201;
        public static final int color_black_60 = 2131165202;
        public static final int color_btn_blue = 2131165203;
        public static final int color_cc_e5e5e5 = 2131165204;
        public static final int color_cc_ffffff = 2131165205;
        public static final int color_collection_detail = 2131165206;
        public static final int color_detail_select = 2131165207;
        public static final int color_e5e5e5 = 2131165208;
        public static final int color_ff_e5e5e5 = 2131165209;
        public static final int color_transparent = 2131165210;
        public static final int color_white_30 = 2131165211;
        public static final int column_online_date_line_40 = 2131165212;
        public static final int detail_tvcolor = 2131165213;
    }

    public static final class dimen {

        public static final int _height_10px = 2131099648;
        public static final int _height_11px = 2131099649;
        public static final int _height_12px = 2131099650;
        public static final int _height_14px = 2131099651;
        public static final int _height_16px = 2131099652;
        public static final int _height_18px = 2131099653;
        public static final int _height_22px = 2131099654;
        public static final int _height_24px = 2131099655;
        public static final int _height_26px = 2131099656;
        public static final int _height_28px = 2131099657;
        public static final int _height_2px = 2131099658;
        public static final int _height_30px = 2131099659;
        public static final int _height_32px = 2131099660;
        public static final int _height_36px = 2131099661;
        public static final int _height_40px = 2131099662;
        public static final int _height_46px = 2131099663;
        public static final int _height_4px = 2131099664;
        public static final int _height_50px = 2131099665;
        public static final int _height_52px = 2131099666;
        public static final int _height_5px = 2131099667;
        public static final int _height_60px = 2131099668;
        public static final int _height_70px = 2131099669;
        public static final int _height_72px = 2131099670;
        public static final int _height_76px = 2131099671;
        public static final int _height_77px = 2131099672;
        public static final int _height_8px = 2131099673;
        public static final int _width_15px = 2131099674;
        public static final int _width_18px = 2131099675;
        public static final int _width_20px = 2131099676;
        public static final int _width_40px = 2131099677;
        public static final int _width_51px = 2131099678;
        public static final int _width_52px = 2131099679;
        public static final int _width_54px = 2131099680;
        public static final int _width_55px = 2131099681;
        public static final int _width_6px = 2131099682;
        public static final int height_100px = 2131099683;
        public static final int height_102px = 2131099684;
        public static final int height_104px = 2131099685;
        public static final int height_106px = 2131099686;
        public static final int height_108px = 2131099687;
        public static final int height_10px = 2131099688;
        public static final int height_110px = 2131099689;
        public static final int height_112px = 2131099690;
        public static final int height_1136px = 2131099691;
        public static final int height_1148px = 2131099692;
        public static final int height_115px = 2131099693;
        public static final int height_116px = 2131099694;
        public static final int height_120px = 2131099695;
        public static final int height_124px = 2131099696;
        public static final int height_12px = 2131099697;
        public static final int height_130px = 2131099698;
        public static final int height_1312px = 2131099699;
        public static final int height_132px = 2131099700;
        public static final int height_134px = 2131099701;
        public static final int height_135px = 2131099702;
        public static final int height_138px = 2131099703;
        public static final int height_140px = 2131099704;
        public static final int height_145px = 2131099705;
        public static final int height_149px = 2131099706;
        public static final int height_150px = 2131099707;
        public static final int height_154px = 2131099708;
        public static final int height_15px = 2131099709;
        public static final int height_160px = 2131099710;
        public static final int height_162px = 2131099711;
        public static final int height_165px = 2131099712;
        public static final int height_166px = 2131099713;
        public static final int height_169px = 2131099714;
        public static final int height_16px = 2131099715;
        public static final int height_174px = 2131099716;
        public static final int height_178px = 2131099717;
        public static final int height_17px = 2131099718;
        public static final int height_180px = 2131099719;
        public static final int height_185px = 2131099720;
        public static final int height_186px = 2131099721;
        public static final int height_18px = 2131099722;
        public static final int height_190px = 2131099723;
        public static final int height_193px = 2131099724;
        public static final int height_196px = 2131099725;
        public static final int height_198px = 2131099726;
        public static final int height_19px = 2131099727;
        public static final int height_200px = 2131099728;
        public static final int height_202px = 2131099729;
        public static final int height_204px = 2131099730;
        public static final int height_20px = 2131099731;
        public static final int height_210px = 2131099732;
        public static final int height_214px = 2131099733;
        public static final int height_216px = 2131099734;
        public static final int height_220px = 2131099735;
        public static final int height_222px = 2131099736;
        public static final int height_228px = 2131099737;
        public static final int height_22px = 2131099738;
        public static final int height_230px = 2131099739;
        public static final int height_232px = 2131099740;
        public static final int height_240px = 2131099741;
        public static final int height_244px = 2131099742;
        public static final int height_245px = 2131099743;
        public static final int height_24px = 2131099744;
        public static final int height_250px = 2131099745;
        public static final int height_252px = 2131099746;
        public static final int height_257px = 2131099747;
        public static final int height_258px = 2131099748;
        public static final int height_25px = 2131099749;
        public static final int height_260px = 2131099750;
        public static final int height_266px = 2131099751;
        public static final int height_26px = 2131099752;
        public static final int height_270px = 2131099753;
        public static final int height_275px = 2131099754;
        public static final int height_276px = 2131099755;
        public static final int height_27px = 2131099756;
        public static final int height_280px = 2131099757;
        public static final int height_284px = 2131099758;
        public static final int height_288px = 2131099759;
        public static final int height_28px = 2131099760;
        public static final int height_296px = 2131099761;
        public static final int height_298px = 2131099762;
        public static final int height_29px = 2131099763;
        public static final int height_300px = 2131099764;
        public static final int height_30px = 2131099765;
        public static final int height_316px = 2131099766;
        public static final int height_320px = 2131099767;
        public static final int height_324px = 2131099768;
        public static final int height_32px = 2131099769;
        public static final int height_336px = 2131099770;
        public static final int height_337px = 2131099771;
        public static final int height_33px = 2131099772;
        public static final int height_345px = 2131099773;
        public static final int height_34px = 2131099774;
        public static final int height_356px = 2131099775;
        public static final int height_35px = 2131099776;
        public static final int height_360px = 2131099777;
        public static final int height_36px = 2131099778;
        public static final int height_374px = 2131099779;
        public static final int height_37px = 2131099780;
        public static final int height_380px = 2131099781;
        public static final int height_386px = 2131099782;
        public static final int height_38px = 2131099783;
        public static final int height_390px = 2131099784;
        public static final int height_394px = 2131099785;
        public static final int height_400px = 2131099786;
        public static final int height_402px = 2131099787;
        public static final int height_40px = 2131099788;
        public static final int height_410px = 2131099789;
        public static final int height_414px = 2131099790;
        public static final int height_41px = 2131099791;
        public static final int height_420px = 2131099792;
        public static final int height_422px = 2131099793;
        public static final int height_42px = 2131099794;
        public static final int height_43px = 2131099795;
        public static final int height_442px = 2131099796;
        public static final int height_443px = 2131099797;
        public static final int height_44px = 2131099798;
        public static final int height_450px = 2131099799;
        public static final int height_457px = 2131099800;
        public static final int height_45px = 2131099801;
        public static final int height_460px = 2131099802;
        public static final int height_462px = 2131099803;
        public static final int height_468px = 2131099804;
        public static final int height_46px = 2131099805;
        public static final int height_470px = 2131099806;
        public static final int height_480px = 2131099807;
        public static final int height_483px = 2131099808;
        public static final int height_48px = 2131099809;
        public static final int height_490px = 2131099810;
        public static final int height_495px = 2131099811;
        public static final int height_496px = 2131099812;
        public static final int height_49px = 2131099813;
        public static final int height_4px = 2131099814;
        public static final int height_500px = 2131099815;
        public static final int height_501px = 2131099816;
        public static final int height_505px = 2131099817;
        public static final int height_544px = 2131099818;
        public static final int height_54px = 2131099819;
        public static final int height_552px = 2131099820;
        public static final int height_556px = 2131099821;
        public static final int height_55px = 2131099822;
        public static final int height_562px = 2131099823;
        public static final int height_568px = 2131099824;
        public static final int height_56px = 2131099825;
        public static final int height_578px = 2131099826;
        public static final int height_58px = 2131099827;
        public static final int height_592px = 2131099828;
        public static final int height_5px = 2131099829;
        public static final int height_600px = 2131099830;
        public static final int height_604px = 2131099831;
        public static final int height_60px = 2131099832;
        public static final int height_62px = 2131099833;
        public static final int height_630px = 2131099834;
        public static final int height_640px = 2131099835;
        public static final int height_647px = 2131099836;
        public static final int height_64px = 2131099837;
        public static final int height_66px = 2131099838;
        public static final int height_676px = 2131099839;
        public static final int height_682px = 2131099840;
        public static final int height_6px = 2131099841;
        public static final int height_700px = 2131099842;
        public static final int height_708px = 2131099843;
        public static final int height_70px = 2131099844;
        public static final int height_752px = 2131099845;
        public static final int height_756px = 2131099846;
        public static final int height_768px = 2131099847;
        public static final int height_76px = 2131099848;
        public static final int height_780px = 2131099849;
        public static final int height_7px = 2131099850;
        public static final int height_80px = 2131099851;
        public static final int height_83px = 2131099852;
        public static final int height_84px = 2131099853;
        public static final int height_856px = 2131099854;
        public static final int height_85px = 2131099855;
        public static final int height_86px = 2131099856;
        public static final int height_870px = 2131099857;
        public static final int height_87px = 2131099858;
        public static final int height_88px = 2131099859;
        public static final int height_8px = 2131099860;
        public static final int height_90px = 2131099861;
        public static final int height_916px = 2131099862;
        public static final int height_92px = 2131099863;
        public static final int height_934px = 2131099864;
        public static final int height_972px = 2131099865;
        public static final int height_984px = 2131099866;
        public static final int height_98px = 2131099867;
        public static final int height_995px = 2131099868;
        public static final int height_99px = 2131099869;
        public static final int height_9px = 2131099870;
        public static final int width_100px = 2131099871;
        public static final int width_101px = 2131099872;
        public static final int width_1032px = 2131099873;
        public static final int width_104px = 2131099874;
        public static final int width_1066px = 2131099875;
        public static final int width_1074px = 2131099876;
        public static final int width_107px = 2131099877;
        public static final int width_1080px = 2131099878;
        public static final int width_109px = 2131099879;
        public static final int width_10px = 2131099880;
        public static final int width_110px = 2131099881;
        public static final int width_114px = 2131099882;
        public static final int width_1152px = 2131099883;
        public static final int width_115px = 2131099884;
        public static final int width_116px = 2131099885;
        public static final int width_1200px = 2131099886;
        public static final int width_120px = 2131099887;
        public static final int width_121px = 2131099888;
        public static final int width_12px = 2131099889;
        public static final int width_1300px = 2131099890;
        public static final int width_1306px = 2131099891;
        public static final int width_130px = 2131099892;
        public static final int width_1310px = 2131099893;
        public static final int width_1330px = 2131099894;
        public static final int width_133px = 2131099895;
        public static final int width_135px = 2131099896;
        public static final int width_136px = 2131099897;
        public static final int width_13px = 2131099898;
        public static final int width_140px = 2131099899;
        public static final int width_1440px = 2131099900;
        public static final int width_144px = 2131099901;
        public static final int width_146px = 2131099902;
        public static final int width_149px = 2131099903;
        public static final int width_14px = 2131099904;
        public static final int width_150px = 2131099905;
        public static final int width_152px = 2131099906;
        public static final int width_154px = 2131099907;
        public static final int width_15px = 2131099908;
        public static final int width_162px = 2131099909;
        public static final int width_164px = 2131099910;
        public static final int width_1680px = 2131099911;
        public static final int width_168px = 2131099912;
        public static final int width_16px = 2131099913;
        public static final int width_1701px = 2131099914;
        public static final int width_1746px = 2131099915;
        public static final int width_174px = 2131099916;
        public static final int width_175px = 2131099917;
        public static final int width_1770px = 2131099918;
        public static final int width_17px = 2131099919;
        public static final int width_188px = 2131099920;
        public static final int width_18px = 2131099921;
        public static final int width_1920px = 2131099922;
        public static final int width_193px = 2131099923;
        public static final int width_195px = 2131099924;
        public static final int width_197px = 2131099925;
        public static final int width_19px = 2131099926;
        public static final int width_1px = 2131099927;
        public static final int width_200px = 2131099928;
        public static final int width_20px = 2131099929;
        public static final int width_210px = 2131099930;
        public static final int width_220px = 2131099931;
        public static final int width_224px = 2131099932;
        public static final int width_22px = 2131099933;
        public static final int width_230px = 2131099934;
        public static final int width_240px = 2131099935;
        public static final int width_243px = 2131099936;
        public static final int width_244px = 2131099937;
        public static final int width_24px = 2131099938;
        public static final int width_255px = 2131099939;
        public static final int width_256px = 2131099940;
        public static final int width_258px = 2131099941;
        public static final int width_25px = 2131099942;
        public static final int width_264px = 2131099943;
        public static final int width_266px = 2131099944;
        public static final int width_26px = 2131099945;
        public static final int width_270px = 2131099946;
        public static final int width_280px = 2131099947;
        public static final int width_282px = 2131099948;
        public static final int width_288px = 2131099949;
        public static final int width_28px = 2131099950;
        public static final int width_290px = 2131099951;
        public static final int width_291px = 2131099952;
        public static final int width_2px = 2131099953;
        public static final int width_302px = 2131099954;
        public static final int width_306px = 2131099955;
        public static final int width_30px = 2131099956;
        public static final int width_310px = 2131099957;
        public static final int width_318px = 2131099958;
        public static final int width_320px = 2131099959;
        public static final int width_322px = 2131099960;
        public static final int width_32px = 2131099961;
        public static final int width_336px = 2131099962;
        public static final int width_33px = 2131099963;
        public static final int width_34px = 2131099964;
        public static final int width_358px = 2131099965;
        public static final int width_359px = 2131099966;
        public static final int width_36px = 2131099967;
        public static final int width_374px = 2131099968;
        public static final int width_375px = 2131099969;
        public static final int width_380px = 2131099970;
        public static final int width_384px = 2131099971;
        public static final int width_386px = 2131099972;
        public static final int width_388px = 2131099973;
        public static final int width_38px = 2131099974;
        public static final int width_390px = 2131099975;
        public static final int width_3px = 2131099976;
        public static final int width_400px = 2131099977;
        public static final int width_40px = 2131099978;
        public static final int width_416px = 2131099979;
        public static final int width_41px = 2131099980;
        public static final int width_422px = 2131099981;
        public static final int width_426px = 2131099982;
        public static final int width_42px = 2131099983;
        public static final int width_450px = 2131099984;
        public static final int width_456px = 2131099985;
        public static final int width_459px = 2131099986;
        public static final int width_45px = 2131099987;
        public static final int width_460px = 2131099988;
        public static final int width_466px = 2131099989;
        public static final int width_46px = 2131099990;
        public static final int width_472px = 2131099991;
        public static final int width_47px = 2131099992;
        public static final int width_484px = 2131099993;
        public static final int width_486px = 2131099994;
        public static final int width_48px = 2131099995;
        public static final int width_490px = 2131099996;
        public static final int width_50px = 2131099997;
        public static final int width_526px = 2131099998;
        public static final int width_528px = 2131099999;
        public static final int width_544px = 2131100000;
        public static final int width_54px = 2131100001;
        public static final int width_55px = 2131100002;
        public static final int width_572px = 2131100003;
        public static final int width_576px = 2131100004;
        public static final int width_588px = 2131100005;
        public static final int width_5px = 2131100006;
        public static final int width_600px = 2131100007;
        public static final int width_60px = 2131100008;
        public static final int width_624px = 2131100009;
        public static final int width_62px = 2131100010;
        public static final int width_646px = 2131100011;
        public static final int width_648px = 2131100012;
        public static final int width_650px = 2131100013;
        public static final int width_664px = 2131100014;
        public static final int width_66px = 2131100015;
        public static final int width_67px = 2131100016;
        public static final int width_68px = 2131100017;
        public static final int width_698px = 2131100018;
        public static final int width_6px = 2131100019;
        public static final int width_700px = 2131100020;
        public static final int width_72px = 2131100021;
        public static final int width_735px = 2131100022;
        public static final int width_736px = 2131100023;
        public static final int width_78px = 2131100024;
        public static final int width_7px = 2131100025;
        public static final int width_800px = 2131100026;
        public static final int width_816px = 2131100027;
        public static final int width_824px = 2131100028;
        public static final int width_832px = 2131100029;
        public static final int width_84px = 2131100030;
        public static final int width_852px = 2131100031;
        public static final int width_85px = 2131100032;
        public static final int width_864px = 2131100033;
        public static final int width_86px = 2131100034;
        public static final int width_870px = 2131100035;
        public static final int width_87px = 2131100036;
        public static final int width_8px = 2131100037;
        public static final int width_900px = 2131100038;
        public static final int width_90px = 2131100039;
        public static final int width_918px = 2131100040;
        public static final int width_93px = 2131100041;
        public static final int width_95px = 2131100042;
        public static final int width_96px = 2131100043;
    }

    public static final class drawable {

        public static final int arrow_right = 2130837504;
        public static final int attention_normal_hasfocus = 2130837505;
        public static final int attention_normal_nofocus = 2130837506;
        public static final int attention_select_hasfocus = 2130837507;
        public static final int attention_select_nofocus = 2130837508;
        public static final int back = 2130837509;
        public static final int cancel_exit = 2130837510;
        public static final int cell_focus_play_default = 2130837511;
        public static final int cell_focus_play_default_v2 = 2130837512;
        public static final int cell_focus_play_vip = 2130837513;
        public static final int check_programs_hasfocus = 2130837514;
        public static final int check_programs_nofocus = 2130837515;
        public static final int check_programs_selector = 2130837516;
        public static final int circle_foucs = 2130837517;
        public static final int circle_no = 2130837518;
        public static final int collec_program_details_bg = 2130837519;
        public static final int collect = 2130837520;
        public static final int collect_hasfocus = 2130837521;
        public static final int collect_nofocus = 2130837522;
        public static final int collect_normal_hasfocus = 2130837523;
        public static final int collect_normal_nofocus = 2130837524;
        public static final int collect_select_hasfocus = 2130837525;
        public static final int collect_select_nofocus = 2130837526;
        public static final int collect_selector = 2130837527;
        public static final int column_online_date_item_bg = 2130837528;
        public static final int db = 2130837529;
        public static final int des_bg = 2130837530;
        public static final int des_bg_s = 2130837531;
        public static final int detail_bg = 2130837532;
        public static final int detail_episode_line = 2130837533;
        public static final int dialog_bg = 2130837534;
        public static final int exit_button_status = 2130837535;
        public static final int exit_cancel_focus = 2130837536;
        public static final int exit_see_status = 2130837537;
        public static final int exit_transparent_background = 2130837538;
        public static final int ff = 2130837539;
        public static final int ff_d = 2130837540;
        public static final int ff_x = 2130837541;
        public static final int float_bg_thumb = 2130837542;
        public static final int focus_1296_400 = 2130837543;
        public static final int focus_1296_400_low = 2130837544;
        public static final int focus_1392_162 = 2130837545;
        public static final int focus_1392_162_low = 2130837546;
        public static final int focus_1680_200 = 2130837547;
        public static final int focus_1680_200_low = 2130837548;
        public static final int focus_1680_320 = 2130837549;
        public static final int focus_1680_320_low = 2130837550;
        public static final int focus_168_100 = 2130837551;
        public static final int focus_168_100_low = 2130837552;
        public static final int focus_168_168 = 2130837553;
        public static final int focus_168_168_low = 2130837554;
        public static final int focus_168_46 = 2130837555;
        public static final int focus_168_46_low = 2130837556;
        public static final int focus_168_96 = 2130837557;
        public static final int focus_168_96_low = 2130837558;
        public static final int focus_230_130 = 2130837559;
        public static final int focus_240_162 = 2130837560;
        public static final int focus_240_162_low = 2130837561;
        public static final int focus_240_216 = 2130837562;
        public static final int focus_240_216_low = 2130837563;
        public static final int focus_240_240 = 2130837564;
        public static final int focus_240_240_low = 2130837565;
        public static final int focus_240_360 = 2130837566;
        public static final int focus_240_360_low = 2130837567;
        public static final int focus_240_380 = 2130837568;
        public static final int focus_240_380_low = 2130837569;
        public static final int focus_240_70 = 2130837570;
        public static final int focus_240_70_low = 2130837571;
        public static final int focus_242_242 = 2130837572;
        public static final int focus_242_242_low = 2130837573;
        public static final int focus_384_216 = 2130837574;
        public static final int focus_384_216_low = 2130837575;
        public static final int focus_384_480 = 2130837576;
        public static final int focus_384_480_low = 2130837577;
        public static final int focus_384_548 = 2130837578;
        public static final int focus_384_548_low = 2130837579;
        public static final int focus_528_216 = 2130837580;
        public static final int focus_528_216_low = 2130837581;
        public static final int focus_528_240 = 2130837582;
        public static final int focus_528_240_low = 2130837583;
        public static final int focus_528_296 = 2130837584;
        public static final int focus_528_296_low = 2130837585;
        public static final int focus_528_480 = 2130837586;
        public static final int focus_528_480_low = 2130837587;
        public static final int focus_816_216 = 2130837588;
        public static final int focus_816_216_low = 2130837589;
        public static final int focus_816_240 = 2130837590;
        public static final int focus_816_240_low = 2130837591;
        public static final int focus_816_320 = 2130837592;
        public static final int focus_816_320_low = 2130837593;
        public static final int focus_816_480 = 2130837594;
        public static final int focus_816_480_low = 2130837595;
        public static final int focus_background_selector = 2130837596;
        public static final int focusd_384_216 = 2130837597;
        public static final int fouse_btn = 2130837598;
        public static final int full_screen = 2130837599;
        public static final int full_screen2 = 2130837600;
        public static final int full_screen_hasfocus = 2130837601;
        public static final int full_screen_nofocus = 2130837602;
        public static final int gradient_white_to_black = 2130837603;
        public static final int hj = 2130837604;
        public static final int home = 2130837605;
        public static final int home2 = 2130837606;
        public static final int home_hasfocus = 2130837607;
        public static final int home_hasfocus2 = 2130837608;
        public static final int home_nofocus = 2130837609;
        public static final int home_nofocus2 = 2130837610;
        public static final int hx = 2130837611;
        public static final int ic_launcher_background = 2130837612;
        public static final int ic_launcher_foreground = 2130837613;
        public static final int ic_launcher_foreground_1 = 2130837750;
        public static final int icon_arrows_dark = 2130837614;
        public static final int icon_detail_tips_left = 2130837615;
        public static final int icon_detail_tips_right = 2130837616;
        public static final int icon_details_btn_fous = 2130837617;
        public static final int icon_details_searchprograme = 2130837618;
        public static final int icon_details_series_focus = 2130837619;
        public static final int icon_flower = 2130837620;
        public static final int icon_praise = 2130837621;
        public static final int item_collec_program_bg = 2130837622;
        public static final int item_collec_program_time_bg = 2130837623;
        public static final int k4_d = 2130837624;
        public static final int layout_cell_text_focus_default = 2130837625;
        public static final int layout_cell_text_focus_vip = 2130837626;
        public static final int like_normal_hasfocus = 2130837627;
        public static final int like_normal_nofocus = 2130837628;
        public static final int logo = 2130837629;
        public static final int mask = 2130837630;
        public static final int more_hasfocus = 2130837631;
        public static final int more_nofocus = 2130837632;
        public static final int navfoucs = 2130837633;
        public static final int no_collect_hasfocus = 2130837634;
        public static final int no_collect_nofocus = 2130837635;
        public static final int no_collect_selector = 2130837636;
        public static final int normal_float_title_background = 2130837637;
        public static final int number_focus = 2130837638;
        public static final int number_focus2 = 2130837639;
        public static final int number_normal_bg = 2130837640;
        public static final int number_point = 2130837641;
        public static final int number_point_new = 2130837642;
        public static final int pay_hasfocus = 2130837643;
        public static final int pay_nofocus = 2130837644;
        public static final int pay_normal_hasfocus = 2130837645;
        public static final int pay_normal_nofocus = 2130837646;
        public static final int ph = 2130837647;
        public static final int play = 2130837648;
        public static final int play2 = 2130837649;
        public static final int play_btn_drawable = 2130837650;
        public static final int playbtn_focus = 2130837651;
        public static final int playbtn_normal = 2130837652;
        public static final int playing = 2130837653;
        public static final int playing3 = 2130837654;
        public static final int playing3_v2 = 2130837655;
        public static final int playing_icon2 = 2130837656;
        public static final int playstart = 2130837657;
        public static final int playstart_focus = 2130837658;
        public static final int pos_focus_1 = 2130837659;
        public static final int pos_zui_2019 = 2130837660;
        public static final int pos_zui_27px = 2130837661;
        public static final int poster_float_tip_background = 2130837662;
        public static final int search = 2130837663;
        public static final int search2 = 2130837664;
        public static final int search_hasfocus = 2130837665;
        public static final int search_hasfocus2 = 2130837666;
        public static final int search_nofocus = 2130837667;
        public static final int search_nofocus2 = 2130837668;
        public static final int select_count_focus = 2130837669;
        public static final int select_episode_left_arrow = 2130837670;
        public static final int select_episode_right_arrow = 2130837671;
        public static final int select_text_focus = 2130837672;
        public static final int selector_pos_background = 2130837673;
        public static final int selector_pos_background_27px = 2130837674;
        public static final int send_flowers_normal_hasfocus = 2130837675;
        public static final int send_flowers_normal_nofocus = 2130837676;
        public static final int shape_radius_33d8d8d8 = 2130837677;
        public static final int shape_radius_3b446a = 2130837678;
        public static final int shape_radius_60black = 2130837679;
        public static final int shape_radius_vip = 2130837680;
        public static final int subscibe_normal_hasfocus = 2130837681;
        public static final int subscibe_normal_nofocus = 2130837682;
        public static final int subscibe_select_hasfocus = 2130837683;
        public static final int subscibe_select_nofocus = 2130837684;
        public static final int sure_exit = 2130837685;
        public static final int sure_exit_focus = 2130837686;
        public static final int tencent_background = 2130837687;
        public static final int tencent_bg = 2130837688;
        public static final int tencent_bg_resource = 2130837689;
        public static final int tencent_collect_hasfocus = 2130837690;
        public static final int tencent_collect_hasfocus2 = 2130837691;
        public static final int tencent_collect_nofocus = 2130837692;
        public static final int tencent_collect_nofocus2 = 2130837693;
        public static final int tencent_collect_select_hasfocus = 2130837694;
        public static final int tencent_collect_select_hasfocus2 = 2130837695;
        public static final int tencent_collect_select_nofocus = 2130837696;
        public static final int tencent_collect_select_nofocus2 = 2130837697;
        public static final int tencent_full_screen_hasfocus = 2130837698;
        public static final int tencent_full_screen_hasfocus2 = 2130837699;
        public static final int tencent_full_screen_nofocus = 2130837700;
        public static final int tencent_full_screen_nofocus2 = 2130837701;
        public static final int tencent_head_btnbg_normal = 2130837702;
        public static final int tencent_normal_poster_focus = 2130837703;
        public static final int tencent_normal_poster_hasfocus = 2130837704;
        public static final int tencent_player_focus = 2130837705;
        public static final int tencent_selector_pos_background = 2130837706;
        public static final int tencent_selector_rl_select = 2130837707;
        public static final int tencent_style3_bg = 2130837708;
        public static final int tencent_ticket_hasfocus = 2130837709;
        public static final int tencent_ticket_nofocus = 2130837710;
        public static final int tencent_vip = 2130837711;
        public static final int tencent_vip_hasfocus = 2130837712;
        public static final int tencent_vip_nofocus = 2130837713;
        public static final int ticket = 2130837714;
        public static final int title_bg = 2130837715;
        public static final int top1 = 2130837716;
        public static final int top10 = 2130837717;
        public static final int top11 = 2130837718;
        public static final int top12 = 2130837719;
        public static final int top2 = 2130837720;
        public static final int top3 = 2130837721;
        public static final int top4 = 2130837722;
        public static final int top5 = 2130837723;
        public static final int top6 = 2130837724;
        public static final int top7 = 2130837725;
        public static final int top8 = 2130837726;
        public static final int top9 = 2130837727;
        public static final int tuoyuan = 2130837728;
        public static final int up_to_nav = 2130837729;
        public static final int update_item_black_bg = 2130837730;
        public static final int user = 2130837731;
        public static final int user2 = 2130837732;
        public static final int user_hasfocus = 2130837733;
        public static final int user_hasfocus2 = 2130837734;
        public static final int user_nofocus = 2130837735;
        public static final int user_nofocus2 = 2130837736;
        public static final int vip_d = 2130837737;
        public static final int vip_pay_focused = 2130837738;
        public static final int vip_pay_nomal = 2130837739;
        public static final int vip_x = 2130837740;
        public static final int wbq = 2130837741;
        public static final int wzb = 2130837742;
        public static final int wzb_x = 2130837743;
        public static final int yg = 2130837744;
        public static final int yg_x = 2130837745;
        public static final int yq = 2130837746;
        public static final int yq_x = 2130837747;
        public static final int zp = 2130837748;
        public static final int zp_x = 2130837749;
    }

    public static final class id {

        public static final int ad_frame = 2131230790;
        public static final int ad_view = 2131230759;
        public static final int add = 2131230916;
        public static final int alternate = 2131230753;
        public static final int attention = 2131230742;
        public static final int block_type_tag = 2131230720;
        public static final int cancelButton = 2131230794;
        public static final int check_programs = 2131230787;
        public static final int collect = 2131230743;
        public static final int column_detail_ad_fl = 2131230763;
        public static final int column_update_date_layout = 2131230873;
        public static final int column_update_date_tv = 2131230872;
        public static final int column_update_item = 2131230871;
        public static final int container = 2131230982;
        public static final int content = 2131230765;
        public static final int corner = 2131230783;
        public static final int description = 2131230777;
        public static final int detail_tv_content = 2131230906;
        public static final int detail_tv_star = 2131230905;
        public static final int detail_tv_type = 2131230904;
        public static final int details = 2131230780;
        public static final int details_more_view_stub = 2131230799;
        public static final int dir_left = 2131230811;
        public static final int dir_right = 2131230813;
        public static final int ensure = 2131230897;
        public static final int episode_horizontal_list_view = 2131230771;
        public static final int exit_image = 2131230792;
        public static final int filter_top_view = 2131230773;
        public static final int fl_container = 2131230886;
        public static final int fl_image = 2131230781;
        public static final int float_body = 2131230856;
        public static final int float_grade = 2131230854;
        public static final int float_sub_title = 2131230858;
        public static final int float_title = 2131230857;
        public static final int float_view = 2131230855;
        public static final int focus = 2131230883;
        public static final int focus_layout = 2131230791;
        public static final int focus_select1 = 2131230947;
        public static final int focus_select2 = 2131230951;
        public static final int focus_select3 = 2131230956;
        public static final int followScroll = 2131230736;
        public static final int full_screen = 2131230744;
        public static final int head_full_screen = 2131230940;
        public static final int header_video = 2131230760;
        public static final int header_view = 2131230757;
        public static final int home = 2131230927;
        public static final int hostProgramView = 2131230767;
        public static final int hot_icon = 2131230803;
        public static final int id_defou_title = 2131230880;
        public static final int id_detail_content = 2131230914;
        public static final int id_detail_desc = 2131230798;
        public static final int id_detail_from = 2131230797;
        public static final int id_detail_mark = 2131230903;
        public static final int id_detail_mark1 = 2131230909;
        public static final int id_detail_mark2 = 2131230910;
        public static final int id_detail_mark3 = 2131230911;
        public static final int id_detail_star = 2131230913;
        public static final int id_detail_title = 2131230796;
        public static final int id_detail_type = 2131230912;
        public static final int id_detail_type2 = 2131230986;
        public static final int id_detail_view = 2131230899;
        public static final int id_module_8_view1 = 2131230815;
        public static final int id_module_8_view2 = 2131230816;
        public static final int id_module_8_view3 = 2131230817;
        public static final int id_module_8_view4 = 2131230818;
        public static final int id_module_8_view5 = 2131230819;
        public static final int id_module_8_view6 = 2131230820;
        public static final int id_module_8_view7 = 2131230821;
        public static final int id_module_8_view8 = 2131230822;
        public static final int id_module_view = 2131230874;
        public static final int id_poster = 2131230866;
        public static final int id_poster_container = 2131230876;
        public static final int id_suggest_focus = 2131230979;
        public static final int id_suggest_icon = 2131230721;
        public static final int id_suggest_item_float_title = 2131230801;
        public static final int id_suggest_item_poster = 2131230722;
        public static final int id_suggest_item_root = 2131230802;
        public static final int id_suggest_item_subtitle = 2131230723;
        public static final int id_suggest_item_title = 2131230724;
        public static final int id_suggest_lighting = 2131230800;
        public static final int id_suggest_positive = 2131230980;
        public static final int id_suggest_time = 2131230981;
        public static final int id_suggest_title = 2131230725;
        public static final int id_title = 2131230808;
        public static final int id_title_container = 2131230864;
        public static final int id_title_icon = 2131230807;
        public static final int id_view_holder = 2131230726;
        public static final int id_view_tag = 2131230727;
        public static final int id_viewpager = 2131230728;
        public static final int image = 2131230740;
        public static final int item_corner = 2131230867;
        public static final int iv = 2131230888;
        public static final int iv_4k = 2131230921;
        public static final int iv_detail_image_focus = 2131230901;
        public static final int iv_detail_image_play = 2131230900;
        public static final int iv_image = 2131230919;
        public static final int iv_player = 2131230875;
        public static final int iv_playing = 2131230870;
        public static final int iv_select = 2131230885;
        public static final int iv_select2 = 2131230953;
        public static final int iv_select3 = 2131230958;
        public static final int iv_vip = 2131230920;
        public static final int left_arrow1 = 2131230962;
        public static final int left_arrow2 = 2131230967;
        public static final int like = 2131230745;
        public static final int line1 = 2131230949;
        public static final int line2 = 2131230954;
        public static final int list_view = 2131230812;
        public static final int live = 2131230754;
        public static final int ll_4k = 2131230937;
        public static final int ll_style1 = 2131230961;
        public static final int ll_style2 = 2131230966;
        public static final int ll_style3 = 2131230971;
        public static final int ll_tv = 2131230935;
        public static final int ll_vip = 2131230936;
        public static final int logo = 2131230925;
        public static final int more = 2131230894;
        public static final int nav_arrows_dark = 2131230984;
        public static final int nav_frame = 2131230878;
        public static final int nav_img = 2131230879;
        public static final int nav_name = 2131230881;
        public static final int nav_params = 2131230877;
        public static final int nav_recycle = 2131230898;
        public static final int nav_title = 2131230985;
        public static final int normal = 2131230738;
        public static final int normalScroll = 2131230737;
        public static final int notification_view = 2131230895;
        public static final int okButton = 2131230793;
        public static final int pay = 2131230746;
        public static final int person_detail_ad_fl = 2131230770;
        public static final int person_head = 2131230766;
        public static final int play = 2131230739;
        public static final int play_list = 2131230758;
        public static final int play_list_container = 2131230806;
        public static final int play_start_btn = 2131230945;
        public static final int posMiddle = 2131230930;
        public static final int posRight = 2131230943;
        public static final int posTopWindowView = 2131230931;
        public static final int program_image = 2131230782;
        public static final int program_title = 2131230779;
        public static final int recycle_view = 2131230814;
        public static final int recycler_view = 2131230965;
        public static final int recycler_view2 = 2131230970;
        public static final int recycler_view3 = 2131230972;
        public static final int recycler_view3_nav = 2131230973;
        public static final int recycler_view4 = 2131230974;
        public static final int recycler_view5 = 2131230975;
        public static final int recycler_view_nav = 2131230978;
        public static final int recycleview = 2131230774;
        public static final int right_arrow1 = 2131230963;
        public static final int right_arrow2 = 2131230968;
        public static final int rl_details = 2131230775;
        public static final int rl_details_partent = 2131230934;
        public static final int rl_episode_focus = 2131230805;
        public static final int rl_focus1 = 2131230859;
        public static final int rl_focus2 = 2131230860;
        public static final int rl_focus3 = 2131230861;
        public static final int rl_focus4 = 2131230862;
        public static final int rl_focus5 = 2131230863;
        public static final int rl_focus_30_1 = 2131230823;
        public static final int rl_focus_30_10 = 2131230833;
        public static final int rl_focus_30_11 = 2131230834;
        public static final int rl_focus_30_12 = 2131230835;
        public static final int rl_focus_30_13 = 2131230836;
        public static final int rl_focus_30_14 = 2131230837;
        public static final int rl_focus_30_15 = 2131230838;
        public static final int rl_focus_30_16 = 2131230839;
        public static final int rl_focus_30_17 = 2131230840;
        public static final int rl_focus_30_18 = 2131230841;
        public static final int rl_focus_30_19 = 2131230842;
        public static final int rl_focus_30_2 = 2131230824;
        public static final int rl_focus_30_20 = 2131230843;
        public static final int rl_focus_30_21 = 2131230844;
        public static final int rl_focus_30_22 = 2131230845;
        public static final int rl_focus_30_23 = 2131230846;
        public static final int rl_focus_30_24 = 2131230847;
        public static final int rl_focus_30_25 = 2131230848;
        public static final int rl_focus_30_26 = 2131230849;
        public static final int rl_focus_30_27 = 2131230850;
        public static final int rl_focus_30_28 = 2131230851;
        public static final int rl_focus_30_29 = 2131230852;
        public static final int rl_focus_30_3 = 2131230826;
        public static final int rl_focus_30_30 = 2131230853;
        public static final int rl_focus_30_4 = 2131230827;
        public static final int rl_focus_30_5 = 2131230828;
        public static final int rl_focus_30_6 = 2131230829;
        public static final int rl_focus_30_7 = 2131230830;
        public static final int rl_focus_30_8 = 2131230831;
        public static final int rl_focus_30_9 = 2131230832;
        public static final int rl_select = 2131230946;
        public static final int rl_select2 = 2131230950;
        public static final int rl_select3 = 2131230955;
        public static final int root_tidbits = 2131230976;
        public static final int root_view = 2131230756;
        public static final int same_type = 2131230762;
        public static final int script_container = 2131230865;
        public static final int search = 2131230928;
        public static final int select = 2131230948;
        public static final int select2 = 2131230952;
        public static final int select3 = 2131230957;
        public static final int select4 = 2131230959;
        public static final int select_episode_view = 2131230788;
        public static final int send_flower = 2131230907;
        public static final int send_flowers = 2131230747;
        public static final int small_window_view = 2131230810;
        public static final int star = 2131230761;
        public static final int subscibe = 2131230987;
        public static final int subscribe = 2131230748;
        public static final int suggest = 2131230772;
        public static final int taProgramView = 2131230768;
        public static final int taRelationPerson = 2131230769;
        public static final int tag_cell_focus_playimg = 2131230729;
        public static final int tag_cell_focus_textview = 2131230730;
        public static final int tag_focus_id = 2131230731;
        public static final int tag_image_src = 2131230732;
        public static final int tag_sub_title = 2131230733;
        public static final int tag_title = 2131230734;
        public static final int tag_title_background = 2131230735;
        public static final int tencent_collect = 2131230749;
        public static final int tencent_pay = 2131230750;
        public static final int tencent_ticket = 2131230751;
        public static final int tencent_vip = 2131230752;
        public static final int text = 2131230882;
        public static final int text_30_1 = 2131230825;
        public static final int text_view = 2131230896;
        public static final int ticket = 2131230942;
        public static final int tidbits = 2131230977;
        public static final int tidbits_view = 2131230789;
        public static final int time = 2131230869;
        public static final int title = 2131230764;
        public static final int title1 = 2131230776;
        public static final int title2 = 2131230785;
        public static final int top_btn_containr = 2131230926;
        public static final int top_view = 2131230795;
        public static final int tv_des = 2131230924;
        public static final int tv_detail_title = 2131230902;
        public static final int tv_episode_text = 2131230804;
        public static final int tv_line1 = 2131230922;
        public static final int tv_line2 = 2131230923;
        public static final int tv_line3 = 2131230938;
        public static final int tv_more = 2131230939;
        public static final int tv_text = 2131230884;
        public static final int tv_time = 2131230892;
        public static final int tv_title = 2131230868;
        public static final int tv_title1 = 2131230889;
        public static final int tv_title2 = 2131230890;
        public static final int tv_title3 = 2131230891;
        public static final int tv_title_container = 2131230933;
        public static final int tv_update = 2131230893;
        public static final int type_class_area = 2131230786;
        public static final int up_title = 2131230809;
        public static final int up_top = 2131230983;
        public static final int update = 2131230784;
        public static final int user = 2131230929;
        public static final int video = 2131230741;
        public static final int video_container = 2131230778;
        public static final int video_container_partent = 2131230932;
        public static final int video_poster_container = 2131230944;
        public static final int view = 2131230887;
        public static final int view_flower = 2131230908;
        public static final int view_pager = 2131230964;
        public static final int view_pager2 = 2131230969;
        public static final int view_praise = 2131230917;
        public static final int vip = 2131230941;
        public static final int vip_pay = 2131230915;
        public static final int vip_pay_tip = 2131230918;
        public static final int vip_source = 2131230960;
        public static final int vod = 2131230755;
    }

    public static final class layout {

        public static final int activity_alternate_layout = 2130968576;
        public static final int activity_column_page = 2130968577;
        public static final int activity_description = 2130968578;
        public static final int activity_main = 2130968579;
        public static final int activity_person_details_new = 2130968580;
        public static final int activity_program_collec_page = 2130968581;
        public static final int activity_program_collec_page_v2 = 2130968582;
        public static final int activity_single_detail_page = 2130968583;
        public static final int activity_tencent_details = 2130968584;
        public static final int activity_warning_exit = 2130968585;
        public static final int ad_top_small_window = 2130968586;
        public static final int alternate_head_layout = 2130968587;
        public static final int default_poster_02_layout = 2130968588;
        public static final int default_poster_03_layout = 2130968589;
        public static final int default_poster_layout = 2130968590;
        public static final int episode_episode = 2130968591;
        public static final int episode_header_ad_layout = 2130968592;
        public static final int episode_header_layout = 2130968593;
        public static final int episode_horizontal_layout = 2130968594;
        public static final int episode_horizontal_recycle_view = 2130968595;
        public static final int episode_page_item_v2 = 2130968596;
        public static final int episode_programe_page_item_layout = 2130968597;
        public static final int episode_six_content_v2 = 2130968598;
        public static final int float_grade_view = 2130968599;
        public static final int float_icon_view = 2130968600;
        public static final int float_title_layout = 2130968601;
        public static final int fragment_new_variety_show = 2130968602;
        public static final int fragment_tencent_select_episode = 2130968603;
        public static final int fragment_tencent_select_episode2 = 2130968604;
        public static final int horizontal_list_suggest = 2130968605;
        public static final int item_collec_program = 2130968606;
        public static final int item_details_horizontal_episode = 2130968607;
        public static final int item_details_horizontal_layout = 2130968608;
        public static final int item_land_layout = 2130968609;
        public static final int item_popu_nav = 2130968610;
        public static final int item_tencent_select_episode = 2130968611;
        public static final int item_tencent_select_episode_indicator = 2130968612;
        public static final int item_tencent_select_style3 = 2130968613;
        public static final int item_tencent_select_style4 = 2130968614;
        public static final int layout_ad_pop = 2130968615;
        public static final int layout_more = 2130968616;
        public static final int layout_time_dialog = 2130968617;
        public static final int left_top_logo = 2130968618;
        public static final int navigation_popu = 2130968619;
        public static final int person_detail_head_view_item = 2130968620;
        public static final int program_horizontal_layout = 2130968621;
        public static final int program_horizontal_normal_land_layout = 2130968622;
        public static final int single_item_head = 2130968623;
        public static final int tencent_block_title = 2130968624;
        public static final int tencent_details_description = 2130968625;
        public static final int tencent_head_layout = 2130968626;
        public static final int tencent_head_low_mem_layout = 2130968627;
        public static final int tencent_select_episode = 2130968628;
        public static final int tencent_tidbits = 2130968629;
        public static final int tidbits_item_layout = 2130968630;
        public static final int top_view = 2130968631;
        public static final int up_top_ = 2130968632;
        public static final int up_top_new = 2130968633;
        public static final int variety_item_head = 2130968634;
        public static final int variety_item_head_programe = 2130968635;
        public static final int video_layout = 2130968636;
        public static final int video_program_collect_layout = 2130968637;
    }

    public static final class mipmap {

        public static final int ic_launcher = 2130903040;
        public static final int ic_launcher_gimi = 2130903041;
        public static final int ic_launcher_round = 2130903042;
    }

    public static final class string {

        public static final int app_name = 2131296256;

        public static final int ask_exit_app = 2131296257;

        public static final int attention_success = 2131296258;

        public static final int collect_success = 2131296259;

        public static final int hot_level = 2131296260;

        public static final int logo = 2131296261;

        public static final int more = 2131296262;

        public static final int product_suggest = 2131296263;

        public static final int special_suggest = 2131296264;

        public static final int tidbits = 2131296265;

        public static final int vip_new = 2131296266;

        public static final int vip_new_program_suggest = 2131296267;

        public static final int vip_tip = 2131296268;

        public static final int vip_tip1 = 2131296269;

        public static final int vip_tip2 = 2131296270;

        public static final int xg_program_suggest = 2131296271;

        public static final int xgsuggest = 2131296272;
    }

    public static final class style {

        public static final int AppContentTheme = 2131361792;

        public static final int AppTheme = 2131361793;

        public static final int ModulePosterBottomTitleStyle = 2131361794;

        public static final int ModuleTitleStyle = 2131361795;

        public static final int popu_anim = 2131361796;
    }

    public static final class styleable {

        public static final int[] BlockPosterView = {
                2130771969,
                2130771970,
                2130771971,
                2130771972,
                2130771973,
                2130771974,
                2130771975,
                2130771976,
                2130771977,
                2130771978,
                2130771979,
                2130771980,
                2130771981,
                2130771982,
                2130771983
        };

        public static final int BlockPosterView_block_auto_location = 0x00000008;

        public static final int BlockPosterView_block_image_tag = 0x0000000b;

        public static final int BlockPosterView_block_last = 0x00000009;

        public static final int BlockPosterView_block_poster_focus = 0x00000004;

        public static final int BlockPosterView_block_poster_focus_size = 0x00000005;

        public static final int BlockPosterView_block_poster_height = 0x00000001;

        public static final int BlockPosterView_block_poster_holder = 0x00000003;

        public static final int BlockPosterView_block_poster_include_padding = 0x00000006;

        public static final int BlockPosterView_block_poster_padding = 0x00000007;

        public static final int BlockPosterView_block_poster_type = 0x0000000e;

        public static final int BlockPosterView_block_poster_width = 0x00000000;

        public static final int BlockPosterView_block_show_title = 0x00000002;

        public static final int BlockPosterView_block_tag = 0x0000000a;

        public static final int BlockPosterView_block_title_tag = 0x0000000c;

        public static final int BlockPosterView_image_type = 0x0000000d;

        public static final int[] FocusImageView = {
                2130771984
        };

        public static final int FocusImageView_focus_background = 0x00000000;

        public static final int[] FocusRelativeLayout = {
                2130771985
        };

        public static final int FocusRelativeLayout_use_high_light = 0x00000000;

        public static final int[] FocusToggleView = {
                2130771986,
                2130771987,
                2130771988,
                2130771989,
                2130771990
        };

        public static final int FocusToggleView_drawable_height = 0x00000003;

        public static final int FocusToggleView_drawable_width = 0x00000002;

        public static final int FocusToggleView_focus_drawable = 0x00000004;

        public static final int FocusToggleView_normal_drawable = 0x00000000;

        public static final int FocusToggleView_selected_drawable = 0x00000001;

        public static final int[] FocusToggleView2 = {
                2130771991
        };

        public static final int FocusToggleView2_type = 0x00000000;

        public static final int[] FocusView = {
                2130771992,
                2130771993,
                2130771994,
                2130771995,
                2130771996
        };

        public static final int FocusView_focus_drawable2 = 0x00000002;

        public static final int FocusView_focus_height = 0x00000001;

        public static final int FocusView_focus_left = 0x00000003;

        public static final int FocusView_focus_top = 0x00000004;

        public static final int FocusView_focus_width = 0x00000000;

        public static final int[] HorizontalListSuggest = {
                2130771997,
                2130771998,
                2130771999,
                2130772000,
                2130772001,
                2130772002,
                2130772003
        };

        public static final int HorizontalListSuggest_focus_resource = 0x00000002;

        public static final int HorizontalListSuggest_horizontal_gap = 0x00000000;

        public static final int HorizontalListSuggest_max_count = 0x00000005;

        public static final int HorizontalListSuggest_title_layout = 0x00000003;

        public static final int HorizontalListSuggest_title_text = 0x00000004;

        public static final int HorizontalListSuggest_update_margins = 0x00000006;

        public static final int HorizontalListSuggest_vertical_gap = 0x00000001;

        public static final int[] LightningView = {
                2130772004
        };

        public static final int LightningView_is_oval = 0x00000000;

        public static final int[] LivePlayView = {
                2130772005
        };

        public static final int LivePlayView_play_type = 0x00000000;

        public static final int[] PosterView = {
                2130772006,
                2130772007,
                2130772008,
                2130772009,
                2130772010,
                2130772011
        };

        public static final int PosterView_poster_auto_layout = 0x00000004;

        public static final int PosterView_poster_focus_drawable = 0x00000002;

        public static final int PosterView_poster_height = 0x00000001;

        public static final int PosterView_poster_tag = 0x00000005;

        public static final int PosterView_poster_view_holder = 0x00000003;

        public static final int PosterView_poster_width = 0x00000000;

        public static final int[] SmoothScrollView = {
                2130772012
        };

        public static final int SmoothScrollView_topSpace = 0x00000000;

        public static final int[] TVRecyclerView = {
                2130771968
        };

        public static final int TVRecyclerView_scrollMode = 0x00000000;
    }
}
