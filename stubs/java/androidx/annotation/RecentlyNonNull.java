// Stand-in for Play services' androidx.annotation.RecentlyNonNull (not in androidx.annotation 1.8.1):
// marks a value that is never null.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
