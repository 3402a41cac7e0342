// Stand-in for ReadMoreTextView (com.borjabravo:readmoretextview), which Maven Central does not serve.
// The app only inflates it from a layout and uses TextView's setText/setVisibility on it.
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A plain TextView: the whole text is shown, without a "read more" fold. */
public class ReadMoreTextView extends TextView {

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
