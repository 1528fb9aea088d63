package paths;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/** SVG path data ("d") to a Path, through androidx.core's parser. */
public final class PathDataParser {
    public static Path createPath(String d) {
        return PathParser.createPathFromPathData(d);
    }
}
