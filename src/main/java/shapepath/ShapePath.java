package shapepath;

import android.graphics.Path;

import java.util.List;

/**
 * A flight path from a start point through the given points, scaled to the flyer's size.
 * The path runs as a smooth curve: each point bends it, and it ends on the last point.
 */
public class ShapePath {
    public final PathPoint.PointBuilder start;
    public final List<PathPoint.PointBuilder> points;

    public ShapePath(PathPoint.PointBuilder start, List<PathPoint.PointBuilder> points) {
        this.start = start;
        this.points = points;
    }

    public Path createPath(float width, float height) {
        Path path = new Path();
        path.moveTo(start.x * width, start.y * height);
        PathPoint.PointBuilder previous = start;
        for (int i = 0; i < points.size(); i++) {
            PathPoint.PointBuilder point = points.get(i);
            if (i == points.size() - 1) {
                path.quadTo(previous.x * width, previous.y * height, point.x * width, point.y * height);
            } else {
                // Through the middle between two points, bent by the first of them.
                path.quadTo(previous.x * width, previous.y * height,
                        (previous.x + point.x) / 2 * width, (previous.y + point.y) / 2 * height);
            }
            previous = point;
        }
        return path;
    }
}
