/*
 * Empty subclass of the support-library Fragment that adds no behaviour of its own.
 */
package tv.newtv.repluginhost.v4;

import android.support.v4.app.Fragment;

public class HostFragment extends Fragment {
}
