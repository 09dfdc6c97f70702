/*
 * Shows an about screen with three rows that grow when they gain remote focus and shrink back when
 * they lose it; two of the rows open further screens when clicked. onCreate inflates the layout
 * and sends a remote log entry. It then registers this activity as the click and focus listener of
 * each row, so onClick and onFocusChange handle events from all three.
 */
package com.renrofen.plugin.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.plugin.usercenter.util.RemoteLogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class AboutMineActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_mine);
        RemoteLogUtils.uploadLog(8, "9");

        View vVersionInfo = findViewById(R.id.rl_version_info);
        vVersionInfo.setOnClickListener(this);
        vVersionInfo.setOnFocusChangeListener(this);


        View vUserDeal = findViewById(R.id.rl_user_deal);
        vUserDeal.setOnClickListener(this);
        vUserDeal.setOnFocusChangeListener(this);
        View vSoftWare = findViewById(R.id.rl_software);
        vSoftWare.setOnClickListener(this);
        vSoftWare.setOnFocusChangeListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Ids without a case open nothing, and the instrumentation exit and tracking calls after
        // the switch still run.
        switch (v.getId()) {

            case R.id.rl_user_deal:
                openActivity(UserDealActivity.class);
                break;
            case R.id.rl_software:
                openActivity(SoftWareInfoActivity.class);
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Starts the given activity class with an explicit intent built from this activity's context.
     */
    private void openActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focused row scales to 1.1 wide and 1.2 tall over 300 ms, and losing focus animates it
        // back to scale 1, its layout size.
        if (hasFocus) {
            v.animate().scaleX(1.1f).scaleY(1.2f).setDuration(300).start();
        } else {
            v.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }

    }
}
