/* Stand-in for the TCL self-upgrade SDK's dialog configuration: the builder keeps nothing, since the
 * stand-in upgrader never shows a dialog. */
package com.ralsadex.upgrade.sdk.updateself;

import android.content.Context;

public class DialogConfig {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder downloadDialogBackground(int resId) { return this; }

        public Builder installDialogBackground(int resId) { return this; }

        public Builder downloadTitleStyle(int resId) { return this; }

        public Builder downloadTitleText(String text) { return this; }

        public Builder contentStyle(int resId) { return this; }

        public Builder checkBoxTextStyle(int resId) { return this; }

        public Builder checkBoxText(String text) { return this; }

        public Builder downloadCancelButtonStyle(int resId) { return this; }

        public Builder downloadConfirmButtonStyle(int resId) { return this; }

        public Builder downloadCancelButtonText(String text) { return this; }

        public Builder downloadConfirmButtonText(String text) { return this; }

        public Builder installTitleStyle(int resId) { return this; }

        public Builder installTitleText(String text) { return this; }

        public Builder installCancelButtonStyle(int resId) { return this; }

        public Builder installConfirmButtonStyle(int resId) { return this; }

        public Builder installCancelButtonText(String text) { return this; }

        public Builder installConfirmButtonText(String text) { return this; }

        public DialogConfig build() {
            return new DialogConfig();
        }
    }
}
