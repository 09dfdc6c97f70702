/*
 * Shows an about screen with three focusable entries: version info, user agreement and software
 * licence. onCreate sets the layout, uploads one log event and then wires the same click and focus
 * listeners to all three entries. Focus changes grow or shrink an entry through scaleOnFocus. A
 * click on the agreement or licence entry opens its screen through openActivity.
 */
package com.renrofen.plugin.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.pub.uplog.UpLogProxy;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class AboutMineActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initListeners runs, because findViewById looks the entries
        // up in it; without it the lookups return null and setting listeners throws.
        setContentView(R.layout.activity_about_mine);
        UpLogProxy.getInstance().uploadLog(8,"9");
        initListeners();
    }

    private void initListeners() {
        View view_version_info = findViewById(R.id.rl_version_info);
        view_version_info.setOnClickListener(this);
        view_version_info.setOnFocusChangeListener(this);
        View view_duty_statement = findViewById(R.id.rl_user_deal);
        view_duty_statement.setOnClickListener(this);
        view_duty_statement.setOnFocusChangeListener(this);
        View view_software_licence = findViewById(R.id.rl_software);
        view_software_licence.setOnClickListener(this);
        view_software_licence.setOnFocusChangeListener(this);

    }

    private void scaleOnFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            // On focus the entry animates to 1.1 times its width and 1.2 times its height over 300
            // ms; on focus loss it animates back to 1.0.
            v.animate().scaleX(1.1f).scaleY(1.2f).setDuration(300).start();
        } else {
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the whole handler, so the exit also
        // runs after a screen has been started.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // the version info entry has no click action
        if (id != R.id.rl_version_info) {
            if (id == R.id.rl_user_deal) {
                openActivity(UserDealActivity.class);
            } else if (id == R.id.rl_software) {
                openActivity(SoftWareInfoActivity.class);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void openActivity(Class mClass) {
        Intent intent = new Intent(this, mClass);
        startActivity(intent);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        scaleOnFocus(v, hasFocus);
    }
}
