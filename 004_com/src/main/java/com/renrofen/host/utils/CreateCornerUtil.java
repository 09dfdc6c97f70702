/*
 * Places image badges in the four corners of a FrameLayout container and, for some layouts, an
 * update text at bottom-left and a score text at bottom-right. processSuperScript looks up the
 * matching CornerItem list on an io thread and hands it to processSuperscript on the main thread.
 * processSuperscript makes sure a tagged ImageView exists for each corner, fills the corners the
 * items name, and hides corner views from earlier calls that no item used this time. Every added
 * view carries a string tag, and each step first looks the view up by that tag, so repeated calls
 * on the same container reuse views instead of stacking copies. The static CORNER_HEIGHT is shared
 * by all containers and only becomes a dimension value on the first processSuperscript call, so
 * views built before that, for example by processAdSuperScript, get wrap-content height.
 */
package com.renrofen.host.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cms.BootGuide;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Program;
import com.renrofen.AppContext;
import com.renrofen.SuperscriptProcessor;
import com.renrofen.log.TvLogHelper;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.AppHolder;
import com.renrofen.user.R;
import com.renrofen.utils.DensityUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 角标工具类
 */
public class CreateCornerUtil {
    private static final String TAG = "CreateCornerUtil";
    /**
     * Tags that identify each corner ImageView inside a container; findViewWithTag on these
     * strings is how every method finds a view it made on an earlier call.
     */
    public static final String BLOCK_CORNER_LEFT_TOP = "CORNER_LEFT_TOP";
    public static final String BLOCK_CORNER_LEFT_BOTTOM = "CORNER_LEFT_BOTTOM";
    public static final String BLOCK_CORNER_RIGHT_TOP = "CORNER_RIGHT_TOP";
    /**
     * Tag of the VIP badge in the right-top slot; while a view with this tag exists,
     * addRightTopSuperscript neither creates nor fills the normal right-top view.
     */
    public static final String BLOCK_VIP_CORNER_RIGHT_TOP = "CORNER_VIP_RIGHT_TOP";
    public static final String BLOCK_CORNER_RIGHT_BOTTOM = "CORNER_RIGHT_BOTTOM";

    private static final Pattern DATE_PATTERN = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
    /**
     * Matches the first run of digits in the update message, which addRecentMsgText highlights or
     * uses to decide removal.
     */
    private static final Pattern INT_PATTERN = Pattern.compile("\\d+");
    /**
     * Fixed pixel width of every corner ImageView; the scale type passed to showCorner decides
     * which side of this width the image sits on.
     */
    private static int CORNER_WIDTH = 300;
    /**
     * Starts as WRAP_CONTENT and is replaced once, for the whole process, by the height_38px
     * dimension on the first processSuperscript call.
     */
    private static int CORNER_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Adds a fixed ad image at left-top unless a view with the left-top tag already exists, so it
     * can run on every bind without duplicates. offset is the child index given to addView, so
     * children at higher indices draw over the badge; it must be -1 or within 0 to the current
     * child count, or addView throws.
     */
    public static void processAdSuperScript(ViewGroup rootLayout, int offset) {
        // 添加左上角 Image
        ImageView leftTopMarkIcon = rootLayout.findViewWithTag(BLOCK_CORNER_LEFT_TOP);
        if (leftTopMarkIcon == null) {
            FrameLayout.LayoutParams leftTopLayoutParams = new FrameLayout.LayoutParams(CORNER_WIDTH,
                    CORNER_HEIGHT);
            leftTopLayoutParams.leftMargin = getDimenValue(R.dimen.width_12px);
            leftTopLayoutParams.topMargin = getDimenValue(tv.newtv.sport.R.dimen.height_12px);

            ImageView leftTopImage = new ImageView(rootLayout.getContext());
            leftTopImage.setLayoutParams(leftTopLayoutParams);
            leftTopImage.setImageResource(R.drawable.ad_corner);
            leftTopImage.setScaleType(ImageView.ScaleType.CENTER);
            leftTopImage.setTag(BLOCK_CORNER_LEFT_TOP);
            rootLayout.addView(leftTopImage, offset, leftTopLayoutParams);
        }
    }

    /**
     * 在后台匹配角标，再回到主线程添加
     */
    public static void processSuperScript(SuperscriptProcessor.Params params) {
        // The lookup runs on an io thread and the view work on the main thread, since
        // processSuperscript adds and removes child views. The catch covers building and
        // subscribing to the chain on the calling thread; the lookup and the view work run later
        // on their own threads.
        try {
            Observable.<List<CornerItem>>create(emitter -> emitter.onNext(SuperScriptManager.getInstance()
                    .findSuitCornerItem(params.getData(), params.getFirstInIndex(), params.getCornerFilter())))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> processSuperscript(params.getContext(), list, params.getLayout(),
                            params.getOffset(), params.getRecentMsg(), params.getGradeMsg(), params.getMsgExtra(),
                            params.getRootLayout(), params.getFirstInIndex(), params.isVisible(), params.getData(),
                            params.isSkipImgLeftTop(), params.isSkipImgLeftBottom(), params.isSkipImgRightTop(),
                            params.isSkipImgRightBottom()));
        } catch (Exception e) {
            e.printStackTrace();
            TvLogHelper.error(TAG, "processSuperScript: " + e.getMessage());
        }
    }

    /**
     * 添加文本
     */
    private static void addRecentMsgText(Context context, String recentMsg, String msgExtra, ViewGroup rootLayout, boolean skipImg, boolean visible) {
        if (skipImg) {
            return;
        }

        TextView recentMsgText = rootLayout.findViewWithTag("TEXT_RECENT_MSG");

        if (!TextUtils.isEmpty(recentMsg) && !TextUtils.equals(recentMsg, "null")) {
            if (recentMsgText == null) {
                int marginRight = getDimenValue(R.dimen.width_12px);
                int marginBottom = getDimenValue(R.dimen.height_11px);
                int recentMargin;
                recentMargin = getDimenValue(com.renrofen.cms.R.dimen.width_50px);
                recentMsgText = new TextView(context);
                FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.gravity = Gravity.START | Gravity.BOTTOM;
                rlp.leftMargin = marginRight;
                // The width_50px right margin limits how far the ellipsized single line can run
                // before it is cut with an ellipsis.
                rlp.rightMargin = recentMargin;
                rlp.bottomMargin = marginBottom;
                recentMsgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.height_22px));
                recentMsgText.setTextColor(Color.WHITE);
                recentMsgText.setLayoutParams(rlp);
                recentMsgText.setSingleLine(true);
                recentMsgText.setEllipsize(TextUtils.TruncateAt.END);
                recentMsgText.setBackgroundResource(R.drawable.update_item_black_bg);
                recentMsgText.setTag("TEXT_RECENT_MSG");

                rootLayout.addView(recentMsgText, rlp);
            }
            // Shown when the caller passes visible or when msgExtra is empty; otherwise INVISIBLE,
            // so it still keeps its place in the layout.
            if (visible || TextUtils.isEmpty(msgExtra)) {
                recentMsgText.setVisibility(View.VISIBLE);
            } else {
                recentMsgText.setVisibility(View.INVISIBLE);
            }

            // Example: "Episode 12" finds "12", which becomes <font color='#FFFFFF'>12</font> and
            // is rendered through Html.fromHtml; "0 new" finds "0" and removes the text, while
            // "007" is not equal to "0" and is kept. String.replace changes every occurrence of
            // the digit run, not only the first.
            Matcher m = INT_PATTERN.matcher(recentMsg);
            if (m.find()) {
                String num = m.group(0);
                if (!TextUtils.isEmpty(num)) {

                    if (!TextUtils.equals("0", num)) {

                        recentMsg = recentMsg.replace(num, String.format("<font color='#FFFFFF'>%s</font>", num));

                        recentMsgText.setText(Html.fromHtml(recentMsg));

                    } else {
                        removeRecentMsg(rootLayout);
                    }
                } else {
                    recentMsgText.setText(recentMsg);
                }
            } else {
                recentMsgText.setText(recentMsg);
            }
        } else {
            removeRecentMsg(rootLayout);
        }
    }

    /**
     * 添加文本
     */
    private static void addGradeMsgText(Context context, String gamScore, String msgExtra, ViewGroup rootLayout, boolean skipImg, boolean visible) {
        if (skipImg) {
            return;
        }
        TextView gradeMsgText = rootLayout.findViewWithTag("TEXT_GRADE_MSG");

        if (TextUtils.isEmpty(gamScore) || TextUtils.equals(gamScore, "null")
                || TextUtils.equals(gamScore, "0.0") || TextUtils.equals(gamScore, "0")) {
            removeGradeMsg(rootLayout);
            return;
        }

        // Example: "10.0" becomes "10", while "9.5" or "8.0" is kept as given.
        if ("10.0".equals(gamScore)) {
            gamScore = "10";
        }

        if (gradeMsgText == null) {
            gradeMsgText = new TextView(context);
            FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.gravity = Gravity.END | Gravity.BOTTOM;
            int marginRight = getDimenValue(R.dimen.width_12px);
            int marginBottom = getDimenValue(R.dimen.height_11px);
            rlp.rightMargin = marginRight;
            rlp.bottomMargin = marginBottom;
            //修改角标大小
            DensityUtils2.setTextSize(context, gradeMsgText, 22);
            gradeMsgText.setTextColor(Color.parseColor("#FF50E3C2"));
            gradeMsgText.setLayoutParams(rlp);
            gradeMsgText.setBackgroundResource(R.drawable.update_item_black_bg);
            gradeMsgText.setTag("TEXT_GRADE_MSG");

            rootLayout.addView(gradeMsgText, rlp);
        }
        if (visible || TextUtils.isEmpty(msgExtra)) {
            gradeMsgText.setVisibility(View.VISIBLE);
        } else {
            gradeMsgText.setVisibility(View.INVISIBLE);
        }
        gradeMsgText.setText(gamScore);
        gradeMsgText.setVisibility(View.INVISIBLE);
    }

    /**
     * 添加图片角标
     */
    @SuppressLint("CheckResult")
    private static void processSuperscript(Context context, List<CornerItem> cornerItemList, String layout, int offset,
                                           String recentMsg, String gradeMsg, String msgExtra,
                                           ViewGroup rootLayout, int firstInIndex, boolean visible, Object data,
                                           boolean skipImgLeftTop, boolean skipImgLeftBottom, boolean skipImgRightTop,
                                           boolean skipImgRightBottom) {
        // Runs on the main thread with the items found in the background; a null container ends
        // the call and a null list is treated as empty. The steps are: ensure four corner views,
        // place each item by its position, hide corners left unused, then handle the update and
        // score texts for allowed layouts.
        if (rootLayout == null) {
            return;
        }

        if (CORNER_HEIGHT == ViewGroup.LayoutParams.WRAP_CONTENT) {
            CORNER_HEIGHT = getDimenValue(R.dimen.height_38px);
        }
        // New views are created with the context from AppContext.getContext(), not the context
        // passed in.
        Context mContext = AppContext.getContext();
        if (cornerItemList == null) {
            cornerItemList = new ArrayList<>();
        }

        // 添加左上角 Image
        ImageView leftTopMarkIcon = rootLayout.findViewWithTag(BLOCK_CORNER_LEFT_TOP);
        // First pass: make sure all four corner ImageViews exist. A null item makes showCorner
        // return at once, so new views are added empty. The four references were read before this
        // pass, so they are non-null only for views that existed from an earlier call.
        if (leftTopMarkIcon == null) {
            addLeftTopSuperscript(mContext, null, rootLayout, offset);
        }

        // 添加左下角 Image
        ImageView leftBottomMarkIcon = rootLayout.findViewWithTag(BLOCK_CORNER_LEFT_BOTTOM);
        if (leftBottomMarkIcon == null) {
            addLeftBottomSuperscript(mContext, layout, null, rootLayout, offset);
        }

        // 添加右上角 Image
        ImageView rightTopMarkIcon = rootLayout.findViewWithTag(BLOCK_CORNER_RIGHT_TOP);
        if (rightTopMarkIcon == null) {
            addRightTopSuperscript(mContext, null, rootLayout, offset);
        }

        // 添加右下角 Image
        ImageView rightBottomMarkIcon = rootLayout.findViewWithTag(BLOCK_CORNER_RIGHT_BOTTOM);
        if (rightBottomMarkIcon == null) {
            addRightBottomSuperscript(mContext, layout, null, rootLayout, offset);
        }

        // Collects the positions that got an item in this call: "1" left-top, "2" right-top, "3"
        // left-bottom, "4" right-bottom; other values are ignored. Two items with the same
        // position both target the same view, and the later one's image load is started last.
        List<String> imgPositions = new ArrayList<>();
        if (cornerItemList != null && cornerItemList.size() > 0) {
            for (CornerItem cornerItem : cornerItemList) {
                // 按角标位置添加，对应位置需跳过时不添加
                if ("1".equals(cornerItem.cornerPosition)) {
                    if (!skipImgLeftTop) {
                        addLeftTopSuperscript(mContext, cornerItem, rootLayout, offset);
                        imgPositions.add("1");
                    }
                } else if ("3".equals(cornerItem.cornerPosition)) {
                    if (!skipImgLeftBottom) {
                        addLeftBottomSuperscript(mContext, layout, cornerItem, rootLayout, offset);
                        imgPositions.add("3");
                    }
                } else if (("2".equals(cornerItem.cornerPosition))) {
                    if (!skipImgRightTop) {
                        addRightTopSuperscript(mContext, cornerItem, rootLayout, offset);
                        imgPositions.add("2");
                    }
                } else if ("4".equals(cornerItem.cornerPosition)) {
                    if (!skipImgRightBottom) {
                        addRightBottomSuperscript(mContext, layout, cornerItem, rootLayout, offset);
                        imgPositions.add("4");
                    }
                }
            }
        }

        // Hides views from earlier calls whose corner got no item this time; for example, a reused
        // container whose new data has only a right-top item hides its old left-top, left-bottom
        // and right-bottom badges. A corner skipped by its skipImg flag counts as unused and is
        // hidden too.
        if (imgPositions.indexOf("1") == -1) {
            if (leftTopMarkIcon != null) {
                leftTopMarkIcon.setVisibility(View.GONE);
            }
        }
        if (imgPositions.indexOf("3") == -1) {
            if (leftBottomMarkIcon != null) {
                leftBottomMarkIcon.setVisibility(View.GONE);
            }
        }
        if (imgPositions.indexOf("2") == -1) {
            if (rightTopMarkIcon != null) {
                rightTopMarkIcon.setVisibility(View.GONE);
            }
        }
        if (imgPositions.indexOf("4") == -1) {
            if (rightBottomMarkIcon != null) {
                rightBottomMarkIcon.setVisibility(View.GONE);
            }
        }

        // A null layout makes isAllowRecentMsg throw at startsWith; this catch logs it and the
        // texts stay as they were.
        try {
            if (isAllowRecentMsg(layout)) {
                boolean showRecentMsg = false;
                // 广告节目不显示更新信息，非广告节目在直播时段内也不显示
                if (data instanceof Program) {
                    Program program = (Program) data;
                    if (program.isAd() != 1) {
                        // With no video there is no live window to check, so the update text is
                        // allowed.
                        if (program.getVideo() == null) {
                            showRecentMsg = true;
                        } else {
                            showRecentMsg = !new LiveInfo(program.getTitle(), program.getVideo()).isLiveTime();
                            TvLogHelper.error(TAG, "processSuperscript: " + showRecentMsg);
                        }
                    }
                } else {
                    // Data that is not a Program always allows the update text.
                    showRecentMsg = true;
                }
                if (!TextUtils.isEmpty(recentMsg) && visible && showRecentMsg) {
                    TvLogHelper.error("recentMsg", recentMsg);
                    // Passing whether "3" was filled makes the bottom-left slot hold either an
                    // image badge or the update text, never both.
                    addRecentMsgText(mContext, recentMsg, msgExtra, rootLayout, imgPositions.contains("3"), visible);
                } else
                    removeRecentMsg(rootLayout);

                if (!TextUtils.isEmpty(gradeMsg) && visible) {
                    TvLogHelper.error("grade", gradeMsg);
                    // Same rule for the bottom-right slot: an image at "4" keeps the score text as
                    // addRightBottomSuperscript left it.
                    addGradeMsgText(mContext, gradeMsg, msgExtra, rootLayout, imgPositions.contains("4"), visible);
                } else
                    removeGradeMsg(rootLayout);
            } else {
                // For other layouts the texts are removed only when not visible or when msgExtra
                // is set; otherwise any existing texts are left unchanged.
                if (!visible || !TextUtils.isEmpty(msgExtra)) {
                    removeGradeMsg(rootLayout);
                    removeRecentMsg(rootLayout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TvLogHelper.error(TAG, "processSuperscript: " + e.getMessage());
        }
    }

    ////////////////////角标VIP处理
    public static void processVipSuperScript(Context context, String vipKey, String vipId, int offset,
                                             final ViewGroup container) {
        // Adds or refreshes the VIP badge at right-top when vipKey is non-empty, is a substring of
        // "1|3|4" (so "3" or "3|4" both pass) and getVipIconUrl gives a non-empty value. Otherwise
        // it removes any existing VIP badge, which lets addRightTopSuperscript use the right-top
        // slot again.
        if (container == null) {
            return;
        }

        if (!TextUtils.isEmpty(vipKey) && "1|3|4".contains(vipKey) && !TextUtils.isEmpty(getVipIconUrl(vipKey))) {
            // The item built here with image "vip" at position "2" is what makes showCorner take
            // its VIP url branch.
            CornerItem item = new CornerItem();
            item.cornerImg = "vip";
            item.cornerPosition = "2";

            addVipSuperscript(context, item, container, offset);
        } else {
            ImageView imageView = container.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP);
            if (imageView != null) {
                container.removeView(imageView);
            }
        }
    }

    private static String getVipIconUrl(String vipKey) {
        return "";
    }


    /**
     * 获取尺寸
     */
    private static int getDimenValue(int id) {
        // Resolves against the resources of AppHolder.getContext(), whatever context the caller
        // holds.
        return AppHolder.getContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * 添加图片角标VIP
     */
    private static void addVipSuperscript(Context context, CornerItem mCornerItem, ViewGroup rootLayout, int firstInIndex) {
        // Creates the VIP view once per container at the child index firstInIndex, which callers
        // pass as their offset; later calls only reload the image. Margins come from DensityUtils2
        // scaling rather than dimension resources.
        ImageView rightBottomMarkIcon = rootLayout.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP);
        if (rightBottomMarkIcon == null) {
            ViewGroup.LayoutParams rightBottomLayoutParams = new FrameLayout.LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);
            ((FrameLayout.LayoutParams) rightBottomLayoutParams).rightMargin = DensityUtils2.getScaledSize(12, 0);
            ((FrameLayout.LayoutParams) rightBottomLayoutParams).topMargin = DensityUtils2.getScaledSize(12, 1);

            ((FrameLayout.LayoutParams) rightBottomLayoutParams).gravity = Gravity.END | Gravity.TOP;

            rightBottomMarkIcon = new ImageView(context);
            rightBottomMarkIcon.setTag(BLOCK_VIP_CORNER_RIGHT_TOP);
            rightBottomMarkIcon.setLayoutParams(rightBottomLayoutParams);
            rootLayout.addView(rightBottomMarkIcon, firstInIndex, rightBottomLayoutParams);
        }

        // FIT_END keeps the image against the right edge of the CORNER_WIDTH-wide view.
        showCorner(mCornerItem, rightBottomMarkIcon, ImageView.ScaleType.FIT_END);
    }

    /**
     * 移除评分
     */
    private static void removeGradeMsg(ViewGroup rootLayout) {
        // Removes rather than hides, so the next addGradeMsgText call builds a fresh view with
        // fresh layout params.
        TextView gradeMsgText = rootLayout.findViewWithTag("TEXT_GRADE_MSG");
        if (gradeMsgText != null) {
            rootLayout.removeView(gradeMsgText);
        }
    }

    /**
     * 移除多少集更新
     */
    private static void removeRecentMsg(ViewGroup rootLayout) {
        TextView recentMsgText = rootLayout.findViewWithTag("TEXT_RECENT_MSG");
        if (recentMsgText != null) {
            rootLayout.removeView(recentMsgText);
        }
    }

    /**
     * 添加图片角标左下
     */
    private static void addLeftBottomSuperscript(Context context, String layout, CornerItem mCornerItem, ViewGroup rootLayout, int firstInIndex) {
        // 隐藏更新信息文字
        TextView recentMsgText = rootLayout.findViewWithTag("TEXT_RECENT_MSG");
        // The left-bottom slot is shared with the update text, so any existing text is emptied and
        // set GONE every time this runs, even when mCornerItem is null.
        if (recentMsgText != null) {
            recentMsgText.setText("");
            recentMsgText.setVisibility(View.GONE);
        }

        ImageView bottomLeftMarkIcon = rootLayout.findViewWithTag(BLOCK_CORNER_LEFT_BOTTOM);

        if (bottomLeftMarkIcon == null) {
            ViewGroup.LayoutParams bottomLeftLayoutParams = new FrameLayout.LayoutParams
                    (CORNER_WIDTH, CORNER_HEIGHT);
            ((FrameLayout.LayoutParams) bottomLeftLayoutParams).leftMargin = DensityUtils2.getScaledSize(12, 0);
            // For layout_005 the badge sits 101 scaled units above the bottom edge; every other
            // layout uses height_12px.
            if (TextUtils.equals(layout, "layout_005")) {
                ((FrameLayout.LayoutParams) bottomLeftLayoutParams).bottomMargin = DensityUtils2.getScaledSize(101, 1);
            } else {
                ((FrameLayout.LayoutParams) bottomLeftLayoutParams).bottomMargin = getDimenValue(tv.newtv.sport.R.dimen.height_12px);
            }


            ((FrameLayout.LayoutParams) bottomLeftLayoutParams).gravity = Gravity.BOTTOM;
            bottomLeftMarkIcon = new ImageView(context);
            bottomLeftMarkIcon.setTag(BLOCK_CORNER_LEFT_BOTTOM);
            bottomLeftMarkIcon.setLayoutParams(bottomLeftLayoutParams);
            rootLayout.addView(bottomLeftMarkIcon, firstInIndex, bottomLeftLayoutParams);

        }


        // FIT_START keeps the image against the left side of the fixed-width view.
        showCorner(mCornerItem, bottomLeftMarkIcon, ImageView.ScaleType.FIT_START);
    }

    /**
     * 添加图片角标右下
     */
    private static void addRightBottomSuperscript(Context context, String layout, CornerItem mCornerItem, ViewGroup rootLayout, int firstInIndex) {
        // 隐藏评分
        TextView gradeMsgText = rootLayout.findViewWithTag("TEXT_GRADE_MSG");
        // Mirrors the left-bottom case: the score text shares this slot and is emptied and set
        // GONE on every call.
        if (gradeMsgText != null) {
            gradeMsgText.setText("");
            gradeMsgText.setVisibility(View.GONE);
        }

        ImageView rightBottomMarkIcon = rootLayout.findViewWithTag(BLOCK_CORNER_RIGHT_BOTTOM);
        if (rightBottomMarkIcon == null) {
            ViewGroup.LayoutParams rightBottomLayoutParams = new FrameLayout.LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);

            if (TextUtils.equals(layout, "layout_005")) {
                ((FrameLayout.LayoutParams) rightBottomLayoutParams).bottomMargin = DensityUtils2.getScaledSize(101, 1);
            } else {
                ((FrameLayout.LayoutParams) rightBottomLayoutParams).bottomMargin = getDimenValue(tv.newtv.sport.R.dimen.height_12px);
            }

            ((FrameLayout.LayoutParams) rightBottomLayoutParams).rightMargin = getDimenValue(R.dimen.width_12px);
            ((FrameLayout.LayoutParams) rightBottomLayoutParams).gravity = Gravity.RIGHT | Gravity.BOTTOM;

            rightBottomMarkIcon = new ImageView(context);
            rightBottomMarkIcon.setTag(BLOCK_CORNER_RIGHT_BOTTOM);
            rightBottomMarkIcon.setLayoutParams(rightBottomLayoutParams);
            rootLayout.addView(rightBottomMarkIcon, firstInIndex, rightBottomLayoutParams);
        }

        showCorner(mCornerItem, rightBottomMarkIcon, ImageView.ScaleType.FIT_END);
    }


    /**
     * 添加图片角标左上
     */
    private static void addLeftTopSuperscript(Context context, CornerItem mCornerItem, ViewGroup rootLayout, int firstInIndex) {
        // No gravity is set, so FrameLayout places this view at top-start, offset by the two
        // margins.
        ImageView topLeftMarkIcon = rootLayout.findViewWithTag(BLOCK_CORNER_LEFT_TOP);
        if (topLeftMarkIcon == null) {
            ViewGroup.LayoutParams topLeftLayoutParams = new FrameLayout.LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);
            ((FrameLayout.LayoutParams) topLeftLayoutParams).leftMargin = getDimenValue(R.dimen.width_12px);
            ((FrameLayout.LayoutParams) topLeftLayoutParams).topMargin = getDimenValue(tv.newtv.sport.R.dimen.height_12px);
            topLeftMarkIcon = new ImageView(context);
            topLeftMarkIcon.setLayoutParams(topLeftLayoutParams);
            topLeftMarkIcon.setScaleType(ImageView.ScaleType.CENTER);
            topLeftMarkIcon.setTag(BLOCK_CORNER_LEFT_TOP);
            rootLayout.addView(topLeftMarkIcon, firstInIndex, topLeftLayoutParams);
        }

        showCorner(mCornerItem, topLeftMarkIcon, ImageView.ScaleType.FIT_START);
    }


    /**
     * A null item leaves the view untouched, which is how the first pass in processSuperscript
     * creates empty views. Otherwise the view is made VISIBLE again, undoing a GONE from an
     * earlier call, and its image is handed to ImageLoader with the given scale type. An empty
     * cornerImg leaves the view visible with whatever it showed before.
     */
    private static void showCorner(CornerItem mCornerItem, ImageView cornerIv, ImageView.ScaleType scaleType) {
        if (mCornerItem == null) {
            return;
        }

        cornerIv.setVisibility(View.VISIBLE);
        String cornerImg = mCornerItem.cornerImg;
        if (!TextUtils.isEmpty(cornerImg)) {
            // 角标VIP绑定影视节目
            if ("2".equals(mCornerItem.cornerPosition) && TextUtils.equals("vip", mCornerItem.cornerImg)) {
                String url = BootGuide.getBaseUrl("MARK_VIPPRODUCTID");
                if (!TextUtils.isEmpty(url)) {
                    cornerImg = String.format(url, mCornerItem.cornerId);
                    ImageLoader.loadImage(new IImageLoader.Builder(cornerIv,AppHolder.getContext(), cornerImg)
                            .setScaleType(scaleType));
                    return;
                }
            }
            ImageLoader.loadImage(new IImageLoader.Builder(cornerIv,AppHolder.getContext(), cornerImg)
                    .setScaleType(scaleType));
        }
    }


    //判断是否需要显示左下角
    private static boolean isAllowRecentMsg(String layout) {
        // Example: "layout_012" becomes "012" and passes; "layout_005" becomes "005" and fails; a
        // value without the prefix, such as "012", is compared as is.
        if (layout.startsWith("layout_")) {
            layout = layout.substring("layout_".length());
        }
        return TextUtils.equals(layout, "002")
                || TextUtils.equals(layout, "003")
                || TextUtils.equals(layout, "004")
                || TextUtils.equals(layout, "008")
                || TextUtils.equals(layout, "009")
                || TextUtils.equals(layout, "010")
                || TextUtils.equals(layout, "011")
                || TextUtils.equals(layout, "012")
                || TextUtils.equals(layout, "013")
                || TextUtils.equals(layout, "014")
                || TextUtils.equals(layout, "015")
                || TextUtils.equals(layout, "016")
                || TextUtils.equals(layout, "017")
                || TextUtils.equals(layout, "018")
                || TextUtils.equals(layout, "019")
                || TextUtils.equals(layout, "021")
                || TextUtils.equals(layout, "023")
                || TextUtils.equals(layout, "056")
                || TextUtils.equals(layout, "158")
                || TextUtils.equals(layout, "159")
                || TextUtils.equals(layout, "161")
                || TextUtils.equals(layout, "162")
                || TextUtils.equals(layout, "163")
                || TextUtils.equals(layout, "164")
                || TextUtils.equals(layout, "165")
                || TextUtils.equals(layout, "166")
                || TextUtils.equals(layout, "198")
                || TextUtils.equals(layout, "199")
                || TextUtils.equals(layout, "167")
                || TextUtils.equals(layout, "250")
                || TextUtils.equals(layout, "251");
    }

    private static void addRightTopSuperscript(Context context, CornerItem mCornerItem, ViewGroup rootLayout, int firstInIndex) {
        // While a VIP badge holds this slot nothing is created or loaded, yet processSuperscript
        // still records "2" as filled for an item at that position.
        if (rootLayout.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP) != null) {
            return;
        }
        ImageView topRightMarkIcon = rootLayout.findViewWithTag(BLOCK_CORNER_RIGHT_TOP);
        if (topRightMarkIcon == null) {
            ViewGroup.LayoutParams topRightLayoutParams = new FrameLayout.LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);
            ((FrameLayout.LayoutParams) topRightLayoutParams).rightMargin = getDimenValue(R.dimen.width_12px);
            ((FrameLayout.LayoutParams) topRightLayoutParams).topMargin = getDimenValue(tv.newtv.sport.R.dimen.height_12px);
            ((FrameLayout.LayoutParams) topRightLayoutParams).gravity = Gravity.END;

            topRightMarkIcon = new ImageView(context);
            topRightMarkIcon.setTag(BLOCK_CORNER_RIGHT_TOP);
            topRightMarkIcon.setLayoutParams(topRightLayoutParams);
            rootLayout.addView(topRightMarkIcon, firstInIndex, topRightLayoutParams);
        }

        // FIT_END keeps the image flush with the right edge, matching the END gravity.
        showCorner(mCornerItem, topRightMarkIcon, ImageView.ScaleType.FIT_END);
    }
}
