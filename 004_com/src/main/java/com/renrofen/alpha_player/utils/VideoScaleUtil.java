/*
 * Computes the quad a video frame is drawn on for a given scale mode, as 20 floats: four vertices
 * ordered bottom-left, bottom-right, top-left, top-right, each given as x, y, z, then u, v.
 * Texture u is taken from the right half of the frame, starting at 0.5. Fill modes keep a
 * full-screen quad and crop through the texture coordinates. Fit modes keep the whole texture and
 * shrink the quad, which leaves uncovered margins.
 */
package com.renrofen.alpha_player.utils;

import com.renrofen.alpha_player.model.ScaleType;

/**
 * 视频大小缩放
 */
public class VideoScaleUtil {
    public static final String TAG = "ExoPlayerImpl";



    /**
     * Ratios are width over height. The first offsets are fill crops: a 200x100 view with a
     * 100x100 video gives ratios 2 and 1, cropFactor 2, and offsetY = (1 - 1/2)/2 = 0.25, so v
     * runs from 0.25 to 0.75. A zero height yields infinite or NaN ratios, and a null scaleType
     * throws at the switch.
     */
    public static float[] computeScaleVertices(ScaleType scaleType, float viewWidth, float viewHeight, float videoWidth, float videoHeight) {
        float viewRatio = viewWidth / viewHeight;
        float videoRatio = videoWidth / videoHeight;
        float offsetX = 0;
        float offsetY = 0;
        if (viewRatio > videoRatio) {
            float cropFactor = (viewWidth / viewHeight) / videoRatio;
            offsetY = (1 - (1 / cropFactor)) / 2f;
        } else {
            float cropFactor = (viewHeight / viewWidth) * videoRatio;
            offsetX = (1 - (1 / cropFactor)) / 2f;
        }
        String info = "viewWidth: " + viewWidth + ", viewHeight:" + viewHeight + ",viewRatio:" + viewRatio
                + ",videoWidth:" + videoWidth + ",videoHeight:" + videoHeight + ", videoRatio:" + videoRatio;
        float[] vertexs = null;
        switch (scaleType) {
            case ScaleAspectFitCenter:
                /**
                 * 保持原有比例，居中显示
                 */
                float offset = 0f;
                // Fit center overwrites those offsets and puts the margin on the side that has
                // spare room: a 200x100 view with a square video gives offsetX = (1 - 100/200)/2 =
                // 0.25, so x runs from -0.5 to 0.5.
                if (viewRatio > videoRatio) {
                    offsetX = (1 - ((viewHeight * videoRatio) / viewWidth)) / 2f;
                    offsetY = 0f;
                } else {
                    offsetX = 0f;
                    offsetY = (1 - (viewWidth / videoRatio / viewHeight)) / 2f;
                }
                vertexs = buildFitVertices(offsetX, offsetY, offsetX, offsetY);
                break;
            case ScaleAspectFill:
                vertexs = buildFillVertices(offsetX, offsetY, offsetX, offsetY);
                break;
            // The doubled offset goes to one side only, which pins the picture to the other edge:
            // a 100x200 view with a square video gives offset 0.25, so bottom y = -1 + 0.5*2 = 0
            // and top y stays at 1.
            case TopFit:
                offset = (1 - (viewWidth / videoRatio / viewHeight)) / 2f;
                vertexs = buildFitVertices(0, 0, 0, offset * 2);
                break;
            case BottomFit:
                offset = (1 - (viewWidth / videoRatio / viewHeight)) / 2f;
                vertexs = buildFitVertices(0, offset * 2, 0, 0);
                break;
            // Uses the same doubling along x, with the width formula from fit center.
            case LeftFit:
                offset = (1 - ((viewHeight * videoRatio) / viewWidth)) / 2f;
                vertexs = buildFitVertices(0, 0, offset * 2, 0);
                break;
            case RightFit:
                offset = (1 - ((viewHeight * videoRatio) / viewWidth)) / 2f;
                vertexs = buildFitVertices(offset * 2, 0, 0, 0);
                break;
            // Moves the whole vertical crop to one end: with offsetY 0.25, TopFill samples v from
            // 0.5 to 1.0 instead of 0.25 to 0.75.
            case TopFill:
                vertexs = buildFillVertices(offsetX, 0, offsetX, offsetY * 2);
                break;
            case BottomFill:
                vertexs = buildFillVertices(offsetX, offsetY * 2, offsetX, 0);
                break;
            // Does the same along u; LeftFill with offsetX 0.2 samples u from 0.5 to 0.8, which
            // drops 40% of the half frame on one side.
            case LeftFill:
                vertexs = buildFillVertices(0, offsetY, offsetX * 2, offsetY);
                break;
            case RightFill:
                vertexs = buildFillVertices(offsetX * 2, offsetY, 0, offsetY);
                break;
            // Any mode not listed above stretches the whole right half over the view without
            // cropping.
            default:
                vertexs = buildFillVertices(0, 0, 0, 0);
                break;
        }

        return vertexs;
    }



    /**
     * The quad covers the whole view and the crop happens in u and v; u offsets are halved because
     * the sampled width is only 0.5.
     */
    private static float[] buildFillVertices(float offsetXLeft, float offsetYTop, float offsetXRight, float offsetYBottom) {
        /**
         * 画面拉伸
         * 顶点铺满 -1～1 空间，纹理坐标取右半部分并按偏移裁剪
         */
        float[] vertexs = new float[]{
                -1.0f,                -1.0f, 0.0f,   0.5f + offsetXLeft / 2,       0 + offsetYBottom,      //bottom-left
                1.0f,                 -1.0f, 0.0f,   1.0f - offsetXRight / 2,      0 + offsetYBottom,      //bottom-right
                -1.0f,                1.0f,  0.0f,   0.5f + offsetXLeft / 2,       1.0f - offsetYTop,      //top-left
                1.0f,                 1.0f,  0.0f,   1.0f - offsetXRight / 2,      1.0f - offsetYTop       //top-right
        };
        return vertexs;

    }

    /**
     * The texture is used whole and the quad shrinks; offsets are fractions of the view and are
     * doubled because clip space spans 2 units.
     */
    private static float[] buildFitVertices(float offsetXLeft, float offsetYTop, float offsetXRight, float offsetYBottom) {
        /**
         * 有白边
         * 原图不变， 偏移， 边距效果
         * tl(-1 + offset*2, 1 - offset*2)
         * tr(1 - offset*2, 1 - offset*2)
         *
         */
        float[] vertexs = new float[]{
                -1.0f + offsetXLeft * 2, -1.0f + offsetYBottom * 2, 0.0f,    0.5f,    0,
                1.0f - offsetXRight * 2, -1.0f + offsetYBottom * 2, 0.0f,    1.0f,    0,
                -1.0f + offsetXLeft * 2, 1.0f - offsetYTop * 2,     0.0f,    0.5f,    1,
                1.0f - offsetXRight * 2, 1.0f - offsetYTop * 2,     0.0f,    1.0f,    1,
        };
        return vertexs;
    }
}
