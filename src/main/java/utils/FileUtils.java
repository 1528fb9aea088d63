package utils;

/** The app's file helpers under another name: see app.utils.FileUtils. */
public final class FileUtils extends app.utils.FileUtils {

    private FileUtils() {
    }
}
