/*
 * A NestedScrollView with only the two usual constructors, which lets it be created in code or
 * inflated from XML.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** The profile page's scroll container. */
public class CheckForTopScrollView extends NestedScrollView {
    public CheckForTopScrollView(Context context) {
        super(context);
    }

    public CheckForTopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
