package app.core;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's activities and the type the ad adapters show over: an AppCompatActivity. */
public abstract class ActivityStarter extends AppCompatActivity {
}
