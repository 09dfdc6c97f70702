package com.renrofen.plugin.filter.v3;

import android.view.ViewGroup;

/**
 * A view whose list is shaken when focus cannot leave it at an edge.
 */
public interface IShake {
    ViewGroup getCheckView();
}
