package tv.newtv.cboxtv;

import com.renrofen.libs.XBaseActivity;

/**
 * Base of the host app's own screens (EntryActivity, the nav pages): the shared screen behaviour
 * (life cycle, back key, update dialog, sensor page data) comes from XBaseActivity.
 */
public abstract class BaseActivity extends XBaseActivity {
}
