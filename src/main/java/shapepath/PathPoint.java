package shapepath;

/**
 * A point of a flight path, as fractions (0..1) of the flyer's width and height.
 */
public class PathPoint {

    public static class PointBuilder {
        public final float x;
        public final float y;

        public PointBuilder(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
