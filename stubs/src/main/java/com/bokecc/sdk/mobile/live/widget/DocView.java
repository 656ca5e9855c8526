// Stand-in for the CC live-video SDK (com.bokecc.sdk.mobile.live, not served here): the document (slides) view, which shows nothing.
package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DocView extends View {
    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
