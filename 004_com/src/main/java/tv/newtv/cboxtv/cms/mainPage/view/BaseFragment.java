package tv.newtv.cboxtv.cms.mainPage.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the main page's content fragments: each names its content (uuid, tag) and its first focus view.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getContentUUID();

    public abstract String getContentTag();

    @Nullable
    public abstract View getFirstFocusView();

    /**
     * The view group that holds the page's blocks; a fragment without such a list has none.
     */
    @Nullable
    public ViewGroup getItemContainer() {
        return null;
    }
}
