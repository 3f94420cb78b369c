package com.pelvelio.bangmang.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Wrapper class to be able to call some methods only available in the API 16 and higher
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Callers must ensure API 16 or higher. The runnable runs on the next animation frame.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
