// Stand-in for the Facebook SDK's FacebookSdk.getApplicationContext: the app's context.
package sdkcore;

import android.content.Context;

import com.cynetro.ink.InkAplication;

public final class SdkEnvironment {
    public static Context getApplicationContext() {
        return InkAplication.appContext;
    }
}
