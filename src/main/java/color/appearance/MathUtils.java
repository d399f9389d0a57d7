package color.appearance;

/** Linear interpolation. */
final class MathUtils {
    static float interpolate(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }
}
