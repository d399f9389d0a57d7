package color.appearance;

/** CAM16's matrix from XYZ to its cone responses (RGB). */
final class ColorMatrices {
    static final float[][] MATRICES = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f},
    };
}
