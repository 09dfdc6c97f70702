/*
 * Marks each run of consecutive CJK ideographs in a string with an absolute text size, and
 * separately scales a value by screen density. applyCjkSize scans the text once with isCjkChar and
 * records the runs as "start,end|" pairs in a string. It then parses that string back and attaches
 * one AbsoluteSizeSpan per run. scaleToPx shares no state with it.
 */
package com.renrofen.plugin.details.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;

/**
 * 中文字符字号处理工具类
 */
public class CjkSpanUtil {

    /**
     * 为文本中的连续中文字符段设置绝对字号（dip）
     *
     * @param text 原始文本
     * @param size 字体大小，为0时不设置
     * @return 处理后的文本
     */
    public static SpannableString applyCjkSize(String text, int size) {

        SpannableString spannableString = new SpannableString(text);
        // Runs are stored as text with exclusive end indices to suit setSpan; for example,
        // "ab中文c1字" yields "2,4|6,7|".
        StringBuilder cjkIndexStr = new StringBuilder();
        int start = 0;
        boolean inside = false;
        for (int i = 0; i < spannableString.length(); i++) {
            char c = spannableString.charAt(i);
            if (isCjkChar(c)) {
                if (!inside) {
                    start = i;
                    inside = true;
                }
            } else {
                if (inside) {
                    cjkIndexStr.append(start).append(",").append(i).append("|");
                    inside = false;
                }
            }
        }

        // 如果文本以中文字符结束
        if (inside) {
            cjkIndexStr.append(start).append(",").append(spannableString.length()).append("|");
        }

        // With no CJK run the builder is empty and split returns a single empty string, which the
        // isEmpty check below skips.
        String[] cjkIndex = cjkIndexStr.toString().split("\\|");

        // A size of 0 leaves the text without spans, though the scan above has still run.
        if (size != 0) {
            for (String s : cjkIndex) {
                if (s.isEmpty()) {
                    continue;
                }

                String[] current = s.split(",");
                int start2 = Integer.parseInt(current[0]);
                int end2 = Integer.parseInt(current[1]);

                // The true flag makes the size dip, so it follows screen density; exclusive bounds
                // keep text inserted at either edge outside the span.
                spannableString.setSpan(
                        new AbsoluteSizeSpan(size, true),
                        start2,
                        end2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        return spannableString;
    }

    /**
     * 将数值乘以0.875后除以屏幕密度，并向上取整
     *
     * @param context 上下文
     * @param dp      需要换算的值
     * @return 换算后的值
     */
    public static int scaleToPx(Context context, float dp) {
        final float factor = 0.875f;
        float scaledDp = dp * factor;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 32 at density 2.0 gives 28 / 2 = 14, and 20 at density 1.5 gives 17.5 / 1.5
        // ≈ 11.67, which rounds up to 12.
        return (int) Math.ceil(scaledDp / metrics.density);
    }

    /**
     * 是否中文字符
     *
     * @param c 字符
     * @return true 中文
     */
    private static boolean isCjkChar(char c) {
        // 常见汉字区间
        return (c >= 0x4E00 && c <= 0x9FFF) ||
                // CJK 扩展 A
                (c >= 0x3400 && c <= 0x4DBF);
    }

}
