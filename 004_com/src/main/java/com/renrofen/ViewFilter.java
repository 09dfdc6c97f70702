/*
 * Defines a nullable-View predicate that returns a boxed Boolean result.
 */
package com.renrofen;

import android.view.View;

import androidx.annotation.Nullable;

public interface ViewFilter {
    Boolean test(@Nullable View view);
}
