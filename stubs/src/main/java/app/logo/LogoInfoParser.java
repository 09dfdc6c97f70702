/* Stand-in for a missing part of the Tencent TVK player SDK's logo code (not served by any registry): reads a video's logos (the static ones of its video info, the scene description of a dynamic one), picks the logos for the video's size, lays them out over the video as LogoImageView does and puts them on screen, as views or drawn on the logo surface. */
package app.logo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKDynamicsLogoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import logo.scene.LogoConfig;
import logo.scene.LogoGroup;
import logo.scene.LogoItem;
import logo.scene.LogoLayout;
import logo.scene.Scene;
import logo.scene.SceneConfig;
import logo.scene.SceneGroup;

public class LogoInfoParser {

    /** The logo config of a video info: its static logos and its dynamic logo; null when it has neither. */
    public static LogoConfig parse(TVKNetVideoInfo info) {
        if (info == null) {
            return null;
        }
        ArrayList<TVKLogoInfo> logos = info.getLogoList();
        TVKDynamicsLogoInfo dynamics = info.getDynamicsLogo();
        if (dynamics == null && (logos == null || logos.isEmpty())) {
            return null;
        }
        LogoConfig config = new LogoConfig();
        config.id = info.getVid();
        config.name = info.getCurDefinition() != null ? info.getCurDefinition().getDefn() : null;
        config.logos = logos != null ? logos : new ArrayList<TVKLogoInfo>();
        config.melsaVex = dynamics;
        config.text = dynamics != null ? dynamics.getActionUrl() : null;
        return config;
    }

    /** The scene description of a dynamic logo. */
    public static SceneConfig parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray groups = root.optJSONArray("sceneGroups");
        SceneConfig config = new SceneConfig();
        config.sceneGroups = new SceneGroup[groups != null ? groups.length() : 0];
        for (int i = 0; i < config.sceneGroups.length; i++) {
            JSONObject g = groups.getJSONObject(i);
            SceneGroup group = new SceneGroup();
            group.type = g.optInt("type");
            group.startTimeSec = g.optLong("startTimeSec");
            group.durationSec = g.optLong("durationSec");
            group.scale = g.optInt("scale");
            group.repeat = g.optInt("repeat");
            group.runMode = g.optInt("runMode");
            JSONArray names = g.optJSONArray("names");
            group.names = new String[names != null ? names.length() : 0];
            for (int n = 0; n < group.names.length; n++) {
                group.names[n] = names.getString(n);
            }
            JSONArray scenes = g.optJSONArray("scenes");
            group.scenes = new Scene[scenes != null ? scenes.length() : 0];
            for (int s = 0; s < group.scenes.length; s++) {
                JSONObject sc = scenes.getJSONObject(s);
                Scene scene = new Scene();
                scene.start = sc.optLong("start");
                scene.end = sc.optLong("end");
                scene.inTimeSec = sc.optLong("inTimeSec");
                scene.outTimeSec = sc.optLong("outTimeSec");
                JSONArray logos = sc.optJSONArray("logos");
                scene.logos = new TVKLogoInfo[logos != null ? logos.length() : 0];
                for (int l = 0; l < scene.logos.length; l++) {
                    scene.logos[l] = parseLogo(logos.getJSONObject(l));
                }
                group.scenes[s] = scene;
            }
            config.sceneGroups[i] = group;
        }
        return config;
    }

    private static TVKLogoInfo parseLogo(JSONObject logo) {
        return new TVKLogoInfo(logo.optInt("id"), logo.optInt("x"), logo.optInt("y"), logo.optInt("w"),
                logo.optInt("h"), logo.optInt("alpha", 100), logo.optString("url"), logo.optString("backupUrl"),
                logo.optString("md5"));
    }

    /**
     * The logos of the group given for this video size (a group's scale and repeat hold the width
     * and height of the config it came from); null when no group is.
     */
    public static ArrayList<LogoItem> selectItems(HashMap<String, LogoGroup> groups, int videoWidth, int videoHeight) {
        if (groups == null) {
            return null;
        }
        for (LogoGroup group : groups.values()) {
            if (group != null && group.scale == videoWidth && group.repeat == videoHeight) {
                return group.items;
            }
        }
        return null;
    }

    /**
     * Each logo's size and margins in a view of viewWidth x viewHeight showing the video, as
     * LogoImageView computes them for the video's own coordinates; null when a size is unknown.
     */
    public static ArrayList<LogoLayout> computeLayouts(int viewWidth, int viewHeight, int videoWidth, int videoHeight,
                                                       int mode, ArrayList<LogoItem> items) {
        if (items == null || viewWidth <= 0 || viewHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return null;
        }
        float widthRatio = (float) viewWidth / (float) videoWidth;
        float heightRatio = (float) viewHeight / (float) videoHeight;
        ArrayList<LogoLayout> layouts = new ArrayList<>();
        for (LogoItem item : items) {
            if (item == null || item.logo == null) {
                continue;
            }
            TVKLogoInfo info = item.logo;
            LogoLayout layout = new LogoLayout();
            layout.item = item;
            layout.alpha = info.a();
            if (widthRatio - heightRatio > 0.001) {
                if (mode == 6) {
                    float fillScale = (float) viewHeight / ((float) videoWidth / videoHeight * viewHeight);
                    layout.width = info.h() * heightRatio * fillScale;
                    layout.height = info.b() * heightRatio * fillScale;
                    float delta = (viewWidth - videoWidth * heightRatio * fillScale) / 2.0f;
                    layout.rightMargin = info.i() * heightRatio * fillScale + delta;
                    layout.topMargin = fillScale * (heightRatio * info.j());
                } else if (mode == 2) {
                    layout.width = info.h() * widthRatio;
                    layout.height = info.b() * widthRatio;
                    layout.rightMargin = info.i() * widthRatio;
                    layout.topMargin = widthRatio * info.j();
                } else {
                    layout.width = info.h() * heightRatio;
                    layout.height = info.b() * heightRatio;
                    float delta = (viewWidth - videoWidth * heightRatio) / 2.0f;
                    layout.rightMargin = info.i() * heightRatio + delta;
                    layout.topMargin = heightRatio * info.j();
                }
            } else {
                layout.width = info.h() * widthRatio;
                layout.height = info.b() * widthRatio;
                layout.rightMargin = info.i() * widthRatio;
                float delta = (viewHeight - videoHeight * widthRatio) / 2.0f;
                layout.topMargin = widthRatio * info.j() + delta;
            }
            layouts.add(layout);
        }
        return layouts;
    }

    /** Puts each logo's view into the container at its place; false when there is nothing to lay out. */
    public static boolean addLayoutViews(ArrayList<LogoLayout> layouts, ViewGroup container) {
        if (layouts == null || container == null) {
            return false;
        }
        for (LogoLayout layout : layouts) {
            if (layout.item.placement == null) {
                continue;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) layout.width, (int) layout.height);
            lp.setMargins(0, (int) layout.topMargin, (int) layout.rightMargin, 0);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            if (layout.item.placement.getParent() != null) {
                ((ViewGroup) layout.item.placement.getParent()).removeView(layout.item.placement);
            }
            layout.item.placement.setAlpha(layout.alpha / 100f);
            container.addView(layout.item.placement, lp);
        }
        return true;
    }

    /**
     * Clears the logo surface's canvas and draws each logo's picture at its place; false when a
     * picture has not arrived yet, so the caller draws again later.
     */
    public static boolean drawLayouts(Canvas canvas, int width, int height, ArrayList<LogoLayout> layouts) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (layouts == null) {
            return false;
        }
        boolean drawnAll = true;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (LogoLayout layout : layouts) {
            Bitmap bitmap = layout.item.placement != null ? layout.item.placement.getBitmap() : null;
            if (bitmap == null) {
                drawnAll = false;
                continue;
            }
            paint.setAlpha(layout.alpha * 255 / 100);
            float right = width - layout.rightMargin;
            canvas.drawBitmap(bitmap, null,
                    new RectF(right - layout.width, layout.topMargin, right, layout.topMargin + layout.height), paint);
        }
        return drawnAll;
    }
}
