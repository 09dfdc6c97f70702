/*
 * Wraps the scenes of one scene group, fanning every setter out to each scene and gating position
 * updates on whether the current file matches the group's name list. setPosition must run before
 * updatePlayback can show anything, because it gives each scene its timing from the group's
 * duration and repeat count.
 */
package melsavex;

import android.content.Context;
import android.view.ViewGroup;

import app.util.Logger2;
import logo.scene.SceneGroup;

/**
 * 动态水印场景组：管理一组场景，并按文件匹配决定是否更新
 */

public class LogoSceneGroup {
    private LogoScene scenes[];
    private SceneGroup groupInfo;
    public LogoSceneGroup(Context context, SceneGroup group, int mode) throws IllegalArgumentException {
        if (group == null || group.scenes == null || group.scenes.length <= 0) {
            throw new IllegalArgumentException();
        }

        Logger2.d(TAG, group.toString());

        groupInfo = group;

        scenes = new LogoScene[group.scenes.length];
        for (int i = 0; i < group.scenes.length; i++) {
            // Each scene receives group.scale as its layout reference size, and an invalid scene
            // config makes the whole group constructor throw.
            scenes[i] = new LogoScene(context, group.scenes[i], group.scale);
        }
    }


    public void prepare() throws IllegalStateException {
        for (LogoScene scene : scenes) {
            if (scene != null) {
                scene.prepare();
            }
        }
    }


    public void setScaleMode(int scaleType) {
        for (LogoScene scene : scenes) {
            if (scene != null) {
                scene.setScaleMode(scaleType);
            }
        }
    }


    public void updateVideoSize(int videoWidth, int videoHeight) {
        for (LogoScene scene : scenes) {
            if (scene != null) {
                scene.updateVideoSize(videoWidth, videoHeight);
            }
        }
    }

    public void updateViewSize(int width, int height) {
        for (LogoScene scene : scenes) {
            if (scene != null) {
                scene.updateViewSize(width, height);
            }
        }
    }

    public void setPosition(long position) throws IllegalArgumentException {
        for (LogoScene scene : scenes) {
            if (scene != null) {
                // runMode 1 passes startTime 0, so scenes time themselves from the playback
                // position; otherwise the given position becomes the start that later
                // systemCurrentTime values are measured from, and a position of 0 also falls back
                // to playback timing. A non-positive durationSec throws from the first scene.
                scene.setTiming(groupInfo.runMode == 1 ? 0 : position, groupInfo.durationSec, groupInfo.repeat);
            }
        }
    }

    public void updatePlayback(long position, long systemCurrentTime, String fileId, String fileName) {
        boolean found = true;

        // An absent or empty name list matches every file. Type 1 compares fileName, type 0
        // compares fileId, and any other type skips the update entirely.
        if (groupInfo.names != null && groupInfo.names.length > 0) {
            String target = fileId;
            switch (groupInfo.type) {
                case 1:
                    target = fileName;
                    break;
                case 0:
                    break;
                default:
                    return;

            }

            // found ends as the result of the last comparison made, which is true only when some
            // name equals the target, because the loop stops at the first match.
            for (int i = 0; i < groupInfo.names.length; i++) {
                found = groupInfo.names[i].equals(target);

                if (found == true) {
                    break;
                }
            }
        }

        if (found == false) {
            return;
        }

        for (LogoScene scene : scenes) {
            if (scene != null) {
                scene.updatePosition(position, systemCurrentTime);
            }
        }
    }

    public void setContainer(ViewGroup vg) {
        for (LogoScene scene : scenes) {
            if (scene != null) {
                scene.setContainer(vg);
            }
        }
    }

    public void clear() {
        for (LogoScene scene : scenes) {
            if (scene != null) {
                scene.clear();
            }
        }
    }

    private static final String TAG = "TVKDynamicsLogo[TVKMelsaVexSceneGroup]";
}
