/*
 * Debounces autocomplete filtering. Each keystroke first clears the current filter results, then
 * schedules the real filter request 750 ms later. A newer keystroke removes the pending request,
 * so only the last text typed within the delay is filtered.
 */
package com.obveria.custom.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class MuzeAutoCompleteTextView extends AutoCompleteTextView {
    int threshold;
    public MuzeAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    Handler handler = new Handler();

    Runnable run;

    int delay = 750;

    @Override
    protected void performFiltering(final CharSequence text, final int keyCode) {
        threshold=getThreshold();
        // cancel all outstanding filter requests
        doFiltering(null,keyCode);

        // start a delayed filter request only if the text is longer than the threshold
        handler.removeCallbacks(run);
        run = new Runnable() {
            @Override
            public void run() {
                // The threshold is read when the keystroke arrives, and the text must be strictly
                // longer than it: with a threshold of 2, "ab" is not filtered but "abc" is.
                if(text.length()>threshold)
                    doFiltering(text,keyCode);
            }
        };
        handler.postDelayed(run,delay);
    }

    private void doFiltering(CharSequence text, int keyCode){
        super.performFiltering(text,keyCode);
    }

}
