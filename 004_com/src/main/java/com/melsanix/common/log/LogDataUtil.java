/*
 * Builds the comma-separated label and value strings that log events carry, with one static helper
 * per field layout. Each helper first replaces missing fields with NONE, then joins the fields in
 * argument order with String.format. Commas inside a value are not escaped, so apart from that
 * case the output has as many fields as the method takes arguments. The createLabel family treats
 * only null as missing. The wrap helpers use TextUtils.isEmpty, so they replace empty strings as
 * well. createValue's six value fields and wrapLabelDownload's vodName are not substituted at all,
 * so a null there prints as the text null.
 */
package com.melsanix.common.log;

import android.text.TextUtils;

public class LogDataUtil {

    /**
     * Text written in place of a missing field; because it is also an ordinary field value, a
     * caller passing "-1" gets the same output as one passing null.
     */
    public static final String NONE = "-1";


    /**
     * 二级标题
     */
    public static String createLabel2(Object label0, Object label1) {
        // Only null is replaced here; an empty string is kept and gives an empty field, e.g.
        // (null, "") yields "-1,".
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        // Each argument goes through %s, so non-string labels print via toString, e.g. an Integer
        // 7 and a Boolean true give "7,true".
        return String.format("%s,%s", label0, label1);
    }

    /**
     * 三级标题
     */
    public static String createLabel3(Object label0, Object label1, Object label2) {
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        // Same null-only rule over three fields, e.g. (1, null, "a") yields "1,-1,a".
        return String.format("%s,%s,%s", label0, label1, label2);
    }

    /**
     * 四级标题
     */
    public static String createLabel4(Object label0, Object label1, Object label2, Object label3) {
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        label3 = label3 == null ? NONE : label3;
        return String.format("%s,%s,%s,%s", label0, label1, label2, label3);
    }

    /**
     * 五级级标题
     */
    public static String createLabel5(Object label0, Object label1, Object label2, Object label3, Object label4) {
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        label3 = label3 == null ? NONE : label3;
        label4 = label4 == null ? NONE : label4;
        return String.format("%s,%s,%s,%s,%s", label0, label1, label2, label3, label4);
    }

    /**
     * 六级标题
     */
    public static String createLabel6(Object label0, Object label1, Object label2, Object label3, Object label4, Object label5) {
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        label3 = label3 == null ? NONE : label3;
        label4 = label4 == null ? NONE : label4;
        label5 = label5 == null ? NONE : label5;
        return String.format("%s,%s,%s,%s,%s,%s", label0, label1, label2, label3, label4, label5);
    }

    /**
     * 七级标题
     */
    public static String createLabel7(Object label0, Object label1, Object label2, Object label3, Object label4, Object label5, Object label6) {
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        label3 = label3 == null ? NONE : label3;
        label4 = label4 == null ? NONE : label4;
        label5 = label5 == null ? NONE : label5;
        label6 = label6 == null ? NONE : label6;
        return String.format("%s,%s,%s,%s,%s,%s,%s", label0, label1, label2, label3, label4, label5, label6);
    }

    /**
     * 八级
     */
    public static String createLabel8(Object label0, Object label1, Object label2, Object label3, Object label4, Object label5, Object label6, Object label7) {
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        label3 = label3 == null ? NONE : label3;
        label4 = label4 == null ? NONE : label4;
        label5 = label5 == null ? NONE : label5;
        label6 = label6 == null ? NONE : label6;
        label7 = label7 == null ? NONE : label7;
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s", label0, label1, label2, label3, label4, label5, label6, label7);
    }

    /**
     * 九级
     */
    public static String createLabel9(Object label0, Object label1, Object label2,
                               Object label3, Object label4, Object label5, Object label6, Object label7, Object label8) {
        // The number of %s specifiers must match the number of arguments: String.format ignores
        // extra arguments but throws MissingFormatArgumentException when a specifier has no
        // argument, so a layout change needs both edited together.
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        label3 = label3 == null ? NONE : label3;
        label4 = label4 == null ? NONE : label4;
        label5 = label5 == null ? NONE : label5;
        label6 = label6 == null ? NONE : label6;
        label7 = label7 == null ? NONE : label7;
        label8 = label8 == null ? NONE : label8;
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s", label0, label1, label2, label3, label4,
                label5, label6, label7, label8);
    }

    /**
     * Ten-field member of the createLabel family with the same rules: null becomes NONE, empty
     * strings are kept, and fields join in argument order.
     */
    public static String createLabel10(Object label0, Object label1, Object label2,
                                Object label3, Object label4, Object label5, Object label6, Object label7, Object label8, Object label9) {
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        label3 = label3 == null ? NONE : label3;
        label4 = label4 == null ? NONE : label4;
        label5 = label5 == null ? NONE : label5;
        label6 = label6 == null ? NONE : label6;
        label7 = label7 == null ? NONE : label7;
        label8 = label8 == null ? NONE : label8;
        label9 = label9 == null ? NONE : label9;
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", label0, label1, label2, label3, label4,
                label5, label6, label7, label8, label9);
    }

    public static String createLabel11(Object label0, Object label1, Object label2,
                                Object label3, Object label4, Object label5, Object label6, Object label7, Object label8, Object label9, Object label10) {
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        label3 = label3 == null ? NONE : label3;
        label4 = label4 == null ? NONE : label4;
        label5 = label5 == null ? NONE : label5;
        label6 = label6 == null ? NONE : label6;
        label7 = label7 == null ? NONE : label7;
        label8 = label8 == null ? NONE : label8;
        label9 = label9 == null ? NONE : label9;
        label10 = label10 == null ? NONE : label10;
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", label0, label1, label2, label3, label4,
                label5, label6, label7, label8, label9, label10);
    }


    public static String createLabel12(Object label0, Object label1, Object label2,
                                Object label3, Object label4, Object label5, Object label6, Object label7, Object label8, Object label9, Object label10, Object label11) {
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        label3 = label3 == null ? NONE : label3;
        label4 = label4 == null ? NONE : label4;
        label5 = label5 == null ? NONE : label5;
        label6 = label6 == null ? NONE : label6;
        label7 = label7 == null ? NONE : label7;
        label8 = label8 == null ? NONE : label8;
        label9 = label9 == null ? NONE : label9;
        label10 = label10 == null ? NONE : label10;
        label11 = label11 == null ? NONE : label11;
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", label0, label1, label2, label3, label4,
                label5, label6, label7, label8, label9, label10, label11);
    }


    /**
     * Thirteen fields under the same null-only substitution; a blank string still produces an
     * empty field between two commas.
     */
    public static String createLabel13(Object label0, Object label1, Object label2,
                                Object label3, Object label4, Object label5, Object label6, Object label7, Object label8, Object label9, Object label10, Object label11, Object label12) {
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        label3 = label3 == null ? NONE : label3;
        label4 = label4 == null ? NONE : label4;
        label5 = label5 == null ? NONE : label5;
        label6 = label6 == null ? NONE : label6;
        label7 = label7 == null ? NONE : label7;
        label8 = label8 == null ? NONE : label8;
        label9 = label9 == null ? NONE : label9;
        label10 = label10 == null ? NONE : label10;
        label11 = label11 == null ? NONE : label11;
        label12 = label12 == null ? NONE : label12;
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", label0, label1, label2, label3, label4,
                label5, label6, label7, label8, label9, label10, label11, label12);
    }


    public static String createLabel14(Object label0, Object label1, Object label2,
                                Object label3, Object label4, Object label5, Object label6, Object label7, Object label8, Object label9, Object label10, Object label11, Object label12, Object label13) {
        label0 = label0 == null ? NONE : label0;
        label1 = label1 == null ? NONE : label1;
        label2 = label2 == null ? NONE : label2;
        label3 = label3 == null ? NONE : label3;
        label4 = label4 == null ? NONE : label4;
        label5 = label5 == null ? NONE : label5;
        label6 = label6 == null ? NONE : label6;
        label7 = label7 == null ? NONE : label7;
        label8 = label8 == null ? NONE : label8;
        label9 = label9 == null ? NONE : label9;
        label10 = label10 == null ? NONE : label10;
        label11 = label11 == null ? NONE : label11;
        label12 = label12 == null ? NONE : label12;
        label13 = label13 == null ? NONE : label13;
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", label0, label1, label2, label3, label4,
                label5, label6, label7, label8, label9, label10, label11, label12, label13);
    }


    /**
     * Unlike the label builders, the six value fields are formatted as given, so a null prints as
     * null; only duration is checked, and TextUtils.isEmpty turns both null and "" into NONE, e.g.
     * (1,2,3,4,5,6,"") yields "1,2,3,4,5,6,-1".
     */
    public static String createValue(Object value0, Object value1, Object value2,
                              Object value3, Object value4, Object value5, String duration) {
        return String.format("%s,%s,%s,%s,%s,%s,%s", value0, value1, value2, value3,
                value4, value5, TextUtils.isEmpty(duration) ? NONE : duration);
    }

    public static String createValue(Object value0, Object value1, Object value2,
                                     Object value3, Object value4, Object value5) {
        // Passes NONE as the duration, so the seventh field is always -1, e.g. (a,b,c,d,e,f)
        // yields "a,b,c,d,e,f,-1".
        return createValue(value0, value1, value2, value3, value4, value5, NONE);
    }


    /**
     * Every field goes through TextUtils.isEmpty, so null and "" both become NONE, e.g. ("x",
     * null, "", "y", "z", "w") yields "x,-1,-1,y,z,w".
     */
    public static String wrapValue(String value1, String value2, String value3, String value4, String value5, String value6) {
        if (TextUtils.isEmpty(value1)) {
            value1 = NONE;
        }
        if (TextUtils.isEmpty(value2)) {
            value2 = NONE;
        }
        if (TextUtils.isEmpty(value3)) {
            value3 = NONE;
        }
        if (TextUtils.isEmpty(value4)) {
            value4 = NONE;
        }
        if (TextUtils.isEmpty(value5)) {
            value5 = NONE;
        }
        if (TextUtils.isEmpty(value6)) {
            value6 = NONE;
        }
        return String.format("%s,%s,%s,%s,%s,%s", value1, value2, value3, value4, value5, value6);
    }

    /**
     * Seven-field form with the same empty-to-NONE rule; defaultValue builds its all-NONE string
     * through this overload.
     */
    public static String wrapValue(String value1, String value2, String value3, String value4, String value5, String value6, String value7) {
        if (TextUtils.isEmpty(value1)) {
            value1 = NONE;
        }
        if (TextUtils.isEmpty(value2)) {
            value2 = NONE;
        }
        if (TextUtils.isEmpty(value3)) {
            value3 = NONE;
        }
        if (TextUtils.isEmpty(value4)) {
            value4 = NONE;
        }
        if (TextUtils.isEmpty(value5)) {
            value5 = NONE;
        }
        if (TextUtils.isEmpty(value6)) {
            value6 = NONE;
        }
        if (TextUtils.isEmpty(value7)) {
            value7 = NONE;
        }
        return String.format("%s,%s,%s,%s,%s,%s,%s", value1, value2, value3, value4, value5, value6, value7);
    }

    /**
     * 帖子
     */
    public static String wrapLabelPost(String postId, String postType, String postTitle) {
        // Writes id, type and title in argument order, giving three fields unless the title itself
        // contains a comma.
        if (TextUtils.isEmpty(postId)) {
            postId = NONE;
        }
        if (TextUtils.isEmpty(postType)) {
            postType = NONE;
        }
        if (TextUtils.isEmpty(postTitle)) {
            postTitle = NONE;
        }
        return String.format("%s,%s,%s", postId, postType, postTitle);
    }

    /**
     * 文章
     */
    public static String wrapLabelArticle(String value1, String value2, String value3, String value4, String value5, String value6) {
        // Same six-field layout and substitution as the six-argument wrapValue, so both return
        // identical output for identical input.
        if (TextUtils.isEmpty(value1)) {
            value1 = NONE;
        }
        if (TextUtils.isEmpty(value2)) {
            value2 = NONE;
        }
        if (TextUtils.isEmpty(value3)) {
            value3 = NONE;
        }
        if (TextUtils.isEmpty(value4)) {
            value4 = NONE;
        }
        if (TextUtils.isEmpty(value5)) {
            value5 = NONE;
        }
        if (TextUtils.isEmpty(value6)) {
            value6 = NONE;
        }
        return String.format("%s,%s,%s,%s,%s,%s", value1, value2, value3, value4, value5, value6);
    }

    /**
     * Replaces only null; an empty string is returned unchanged, unlike the wrap helpers, which
     * replace it too.
     */
    public static String getStr(String value) {
        return value == null ? NONE : value;
    }

    /**
     * Puts the three post fields first and the four vod fields after them, seven in all: post id,
     * type, title, then vod type, id, name, actor.
     */
    public static String wrapLabelVod(String postId, String postType, String postTitle, String vodType, String vodId, String vodName, String vodActor) {
        if (TextUtils.isEmpty(postId)) {
            postId = NONE;
        }
        if (TextUtils.isEmpty(postType)) {
            postType = NONE;
        }
        if (TextUtils.isEmpty(postTitle)) {
            postTitle = NONE;
        }
        if (TextUtils.isEmpty(vodType)) {
            vodType = NONE;
        }
        if (TextUtils.isEmpty(vodId)) {
            vodId = NONE;
        }
        if (TextUtils.isEmpty(vodName)) {
            vodName = NONE;
        }
        if (TextUtils.isEmpty(vodActor)) {
            vodActor = NONE;
        }
        return String.format("%s,%s,%s,%s,%s,%s,%s", postId, postType, postTitle, vodType, vodId, vodName, vodActor);
    }


    /**
     * 物料点击
     * 物料id（hardcoded id）,物料标题（磁贴标题/图片标题/按钮标题）,物料类型（磁贴/图片/按钮）
     */
    public static String wrapLabelMda(String postId, String postType, String postTitle) {
        // The output places the arguments in parameter order: postId, then postType, then
        // postTitle.
        if (TextUtils.isEmpty(postId)) {
            postId = NONE;
        }
        if (TextUtils.isEmpty(postType)) {
            postType = NONE;
        }
        if (TextUtils.isEmpty(postTitle)) {
            postTitle = NONE;
        }
        return String.format("%s,%s,%s", postId, postType, postTitle);
    }

    /**
     * 专题点击
     */
    public static String wrapLabelTopic(String parentTopicId, String parentTopicTitle, String itemIds, String itemTitles) {
        // itemIds and itemTitles are each written into a single slot; if a caller joins several
        // ids with commas, they become extra comma-separated fields in the result.
        if (TextUtils.isEmpty(parentTopicId)) {
            parentTopicId = NONE;
        }
        if (TextUtils.isEmpty(parentTopicTitle)) {
            parentTopicTitle = NONE;
        }
        if (TextUtils.isEmpty(itemIds)) {
            itemIds = NONE;
        }
        if (TextUtils.isEmpty(itemTitles)) {
            itemTitles = NONE;
        }
        return String.format("%s,%s,%s,%s", parentTopicId, parentTopicTitle, itemIds, itemTitles);
    }

    /**
     * displayCount and clickRate arrive as strings and are written verbatim, so any number
     * formatting is up to the caller; only null or empty becomes NONE.
     */
    public static String wrapLabelBanner(String advertisementId, String advertisementTitle, String displayCount, String clickRate) {
        if (TextUtils.isEmpty(advertisementId)) {
            advertisementId = NONE;
        }
        if (TextUtils.isEmpty(advertisementTitle)) {
            advertisementTitle = NONE;
        }
        if (TextUtils.isEmpty(displayCount)) {
            displayCount = NONE;
        }
        if (TextUtils.isEmpty(clickRate)) {
            clickRate = NONE;
        }

        return String.format("%s,%s,%s,%s", advertisementId, advertisementTitle, displayCount, clickRate);
    }

    /**
     * 避免扰民的自定义埋点值：
     * id,name,type,nullid
     */
    public static String wrapLabelUninterested(String uninterestedId, String uninterestedName,
                                               String uninterestedType, String nullId) {
        // All four fields use the empty-to-NONE rule, so an absent nullId gives "-1" in the fourth
        // slot.
        if (TextUtils.isEmpty(uninterestedId)) {
            uninterestedId = NONE;
        }
        if (TextUtils.isEmpty(uninterestedName)) {
            uninterestedName = NONE;
        }
        if (TextUtils.isEmpty(uninterestedType)) {
            uninterestedType = NONE;
        }
        if (TextUtils.isEmpty(nullId)) {
            nullId = NONE;
        }
        return String.format("%s,%s,%s,%s", uninterestedId, uninterestedName,
                uninterestedType, nullId);
    }

    /**
     * 专题：id,标题
     */
    public static String wrapLabelSpecialTheme(String specialThemeId, String specialThemeTitle) {
        // Two fields, id then title, e.g. ("", "News") yields "-1,News".
        if (TextUtils.isEmpty(specialThemeId)) {
            specialThemeId = NONE;
        }
        if (TextUtils.isEmpty(specialThemeTitle)) {
            specialThemeTitle = NONE;
        }
        return String.format("%s,%s", specialThemeId, specialThemeTitle);
    }

    /**
     * 分享帖子
     */
    public static String wrapLabelSharePost(String positionId, String postId, int positionNum, String postTitle) {
        // positionNum is an int and is never replaced, so zero prints as 0 rather than NONE, e.g.
        // ("p1", null, 0, "t") yields "p1,-1,0,t".
        if (TextUtils.isEmpty(positionId)) {
            positionId = NONE;
        }
        if (TextUtils.isEmpty(postId)) {
            postId = NONE;
        }
        if (TextUtils.isEmpty(postTitle)) {
            postTitle = NONE;
        }
        return String.format("%s,%s,%s,%s", positionId, postId, positionNum, postTitle);
    }

    /**
     * 搜索关键词
     */
    public static String wrapLabelSearchKeyword(String keyword, double count, String result) {
        // %f prints count with six decimals in the default locale, so 3 becomes "3.000000"; a
        // locale whose decimal separator is a comma would split that number across two fields.
        if (TextUtils.isEmpty(keyword)) {
            keyword = NONE;
        }
        if (TextUtils.isEmpty(result)) {
            result = NONE;
        }
        return String.format("%s,%f,%s", keyword, count, result);
    }

    /**
     * 下载相关
     */
    public static String wrapLabelDownload(String vodId, int vodNo, String vodName, int progress) {
        // Only vodId is checked. vodName fills %3$s as given, so a null prints as null, and vodNo
        // and progress are ints printed with %d, e.g. ("", 2, "Ep", 50) yields "-1,2,Ep,50".
        if (TextUtils.isEmpty(vodId)) {
            vodId = NONE;
        }
        return String.format("%1$s,%2$d,%3$s,%4$d", vodId, vodNo, vodName, progress);
    }


    public static String defaultValue() {
        // Returns seven NONE fields, "-1,-1,-1,-1,-1,-1,-1", the same shape as the seven-argument
        // createValue output.
        return wrapValue(NONE, NONE, NONE, NONE, NONE, NONE, NONE);
    }


}
