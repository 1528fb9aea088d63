// Stand-in for the Facebook SDK's ModelManager: where model and rule files are kept.
package ml;

import java.io.File;

public final class ModelManager {
    public static final ModelManager INSTANCE = new ModelManager();

    public static File getModelDirectory() {
        // Under java.io.tmpdir, where the SDK keeps facebook_ml in the app's files directory.
        File dir = new File(System.getProperty("java.io.tmpdir"), "facebook_ml");
        dir.mkdirs();
        return dir;
    }
}
