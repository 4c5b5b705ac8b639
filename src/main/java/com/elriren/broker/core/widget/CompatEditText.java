/*
 * An AppCompatEditText subclass with only the two-argument constructor, so it can be inflated from
 * XML layouts but not created with a default style attribute.
 */
package com.elriren.broker.core.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CompatEditText extends AppCompatEditText {
    public CompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
