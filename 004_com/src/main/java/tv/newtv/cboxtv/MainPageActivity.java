/*
 * Shows a plain fragment activity whose whole screen comes from the mainpage_layout resource.
 */
package tv.newtv.cboxtv;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import tv.newtv.plugin.mainpage.R;

public class MainPageActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage_layout);

    }
}
