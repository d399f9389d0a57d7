package color.appearance;

/** The CIE standard illuminant D65 and the CIE L* to Y relation. */
final class WhitePoint {
    /** D65 in XYZ, Y scaled to 100. */
    static float[] whitePoint() {
        return new float[]{95.047f, 100.0f, 108.883f};
    }

    /** Y (0 to 100) of a CIE L* lightness. */
    static float yFromLstar(float lstar) {
        if (lstar > 8.0f) {
            return (float) Math.pow((lstar + 16.0) / 116.0, 3.0) * 100.0f;
        }
        return lstar / (24389.0f / 27.0f) * 100.0f;
    }
}
