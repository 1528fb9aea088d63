// Stand-in for Play Core's PlayCoreDialogWrapperActivity, which shows the Play Store's review
// dialog: with no Play Store here there is no dialog, so it closes at once.
package com.google.android.play.core.common;

import android.app.Activity;
import android.os.Bundle;

public class PlayCoreDialogWrapperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
