// Stand-in for Firebase Crashlytics' native component (CrashlyticsNativeComponent): no member is called.
package nativecrash;

public interface NativeComponent {
}
