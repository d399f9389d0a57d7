package shapepath;

import java.util.Arrays;
import java.util.List;

/**
 * The points a shape passes through, in order.
 */
public class PathBuilder {

    public static List<PathPoint.PointBuilder> build(PathPoint.PointBuilder... points) {
        return Arrays.asList(points);
    }
}
