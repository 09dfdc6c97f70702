package com.renrofen.plugin.special;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.special.fragment.BaseSpecialContentFragment;
import com.renrofen.plugin.special.fragment.LeanbackFragment;
import com.renrofen.plugin.special.fragment.NineFragment;
import com.renrofen.plugin.special.fragment.RaceFragment;
import com.renrofen.plugin.special.fragment.SevenFragment;
import com.renrofen.plugin.special.fragment.ShooterFragment;
import com.renrofen.plugin.special.fragment.SixFragment;
import com.renrofen.plugin.special.fragment.SpecialLabelFragment;
import com.renrofen.plugin.special.fragment.SpecialEighteenFragment;
import com.renrofen.plugin.special.fragment.SpecialNineteenFragment;
import com.renrofen.plugin.special.fragment.SpecialTwelveFragment;
import com.renrofen.plugin.special.fragment.SpecialSeventeenthFragment;
import com.renrofen.plugin.special.fragment.ThirteenFragment;
import com.renrofen.plugin.special.fragment.ThirtyThreeFragment;
import com.renrofen.plugin.special.fragment.ThirtyTwoFragment;
import com.renrofen.plugin.special.fragment.TwentyEightFragment;
import com.renrofen.plugin.special.fragment.TwentyOneFragment;
import com.renrofen.plugin.special.fragment.TwentyFragment;
import com.renrofen.plugin.special.fragment.TwentySixFragment;
import com.renrofen.plugin.special.fragment.WebViewFragment;
import com.renrofen.plugin.special.tencentcommon.FragmentUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creates SpecialActivity's content fragment and adds it to the given container: the H5 page, or
 * the fragment of the page's template. A template without a fragment in this build is reported to
 * the listener and no fragment is added.
 */
public class PlayerController {

    private static final String TAG = "PlayerController";

    private static final Pattern TEMPLATE_NUMBER = Pattern.compile("(\\d+)\\s*$");

    private static final PlayerController INSTANCE = new PlayerController();

    public static PlayerController getInstance() {
        return INSTANCE;
    }

    private PlayerController() {
    }

    public BaseSpecialContentFragment createH5Fragment(int containerId, Bundle extras, FragmentManager manager) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(extras);
        FragmentUtils.addFragment(manager, fragment, containerId);
        return fragment;
    }

    /**
     * After a restore the fragment the system re-created in the container is reused and given the
     * new modules, so no second copy is added.
     */
    public BaseSpecialContentFragment createContentFragment(int containerId, Bundle extras, FragmentManager manager,
                                                            ModelResult<ArrayList<Page>> modelResult,
                                                            SpecialActionListener listener, boolean restored) {
        if (restored) {
            Fragment existing = manager.findFragmentById(containerId);
            if (existing instanceof BaseSpecialContentFragment) {
                ((BaseSpecialContentFragment) existing).setModuleInfo(modelResult);
                return (BaseSpecialContentFragment) existing;
            }
        }
        String template = modelResult != null ? modelResult.getTemplateZT() : null;
        BaseSpecialContentFragment fragment = newFragmentFor(template);
        if (fragment == null) {
            TvLogHelper.error(TAG, "createContentFragment: no fragment for template " + template);
            if (listener != null) {
                listener.onAction();
            }
            return null;
        }
        fragment.setArguments(extras);
        fragment.setModuleInfo(modelResult);
        FragmentUtils.addFragment(manager, fragment, containerId);
        return fragment;
    }

    /**
     * The template's trailing number names the fragment, e.g. "...18" is SpecialEighteenFragment;
     * a named template its name, e.g. "..._shooter" is ShooterFragment, "..._race" RaceFragment,
     * "..._leanback" LeanbackFragment.
     */
    private BaseSpecialContentFragment newFragmentFor(String template) {
        if (TextUtils.isEmpty(template)) return null;
        if (template.toLowerCase().endsWith("shooter")) {
            return new ShooterFragment();
        }
        if (template.toLowerCase().endsWith("label")) {
            return new SpecialLabelFragment();
        }
        if (template.toLowerCase().endsWith("race")) {
            return new RaceFragment();
        }
        if (template.toLowerCase().endsWith("leanback")) {
            return new LeanbackFragment();
        }
        Matcher matcher = TEMPLATE_NUMBER.matcher(template);
        if (!matcher.find()) return null;
        switch (Integer.parseInt(matcher.group(1))) {
            case 6:
                return new SixFragment();
            case 7:
                return new SevenFragment();
            case 9:
                return new NineFragment();
            case 13:
                return new ThirteenFragment();
            case 19:
                return new SpecialNineteenFragment();
            case 12:
                return new SpecialTwelveFragment();
            case 17:
                return new SpecialSeventeenthFragment();
            case 18:
                return new SpecialEighteenFragment();
            case 20:
                return new TwentyFragment();
            case 21:
                return new TwentyOneFragment();
            case 26:
                return new TwentySixFragment();
            case 28:
                return new TwentyEightFragment();
            case 32:
                return new ThirtyTwoFragment();
            case 33:
                return new ThirtyThreeFragment();
            default:
                return null;
        }
    }
}
