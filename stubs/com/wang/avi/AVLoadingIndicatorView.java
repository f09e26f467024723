// Stand-in for the AVLoadingIndicatorView library, which no registry serves: a plain spinning
// (indeterminate) progress bar, used from XML layouts.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // XML indicatorName and indicatorColor are ignored here.
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
