/*
 * Plain data types for k-means colour clustering: points carry an RGB triple and a cluster id, and
 * clusters hold their member points and a centroid list. Only the seeding of a cluster is shown;
 * moving points and updating centroids are left to the caller.
 */
package com.cynetro.ink.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Points and clusters for InkRenderer.quantizeColors (k-means over RGB in 0..1). */
public final class ColorMath {

    /** Squared distance between two RGB points; callers take the square root. */
    public static double distance(double x1, double x2, double y1, double y2, double z1, double z2) {
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2);
    }

    public static final class ColorPoint {
        public final int color;
        public final int dimensions = 3;
        /** -1 until the point joins a cluster. */
        public int clusterId = -1;
        public final double[] values;

        public ColorPoint(int color, double r, double g, double b) {
            this.color = color;
            this.values = new double[]{r, g, b};
        }

        /**
         * i runs from 0 to 2 for r, g and b; anything else throws.
         */
        public double component(int i) {
            return values[i];
        }
    }

    public static final class ColorCluster {
        public final int id;
        public final ArrayList points = new ArrayList();
        public final List<Double> centroid;

        /** The seed is the first member and gives the starting centroid. */
        public ColorCluster(int id, ColorPoint seed) {
            this.id = id;
            // The seed's clusterId is changed here, so a seed passed to a second cluster is
            // relabelled but stays in the first cluster's points.
            seed.clusterId = id;
            points.add(seed);
            // The centroid is a separate copy of the seed's values, so moving it later leaves the
            // seed unchanged.
            centroid = new ArrayList<>(Arrays.asList(seed.component(0), seed.component(1), seed.component(2)));
        }

        public double component(int i) {
            return centroid.get(i);
        }
    }
}
