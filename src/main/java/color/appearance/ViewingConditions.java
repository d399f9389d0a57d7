package color.appearance;

/** Viewing environment where the stimulus is being viewed. */
public final class ViewingConditions {

    public final float n;
    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float cSurround;
    public final float nc;
    /**
     * Held by reference: the array given to the constructor is stored and returned by getRgbD as
     * is, so a write through either reaches every user of this instance.
     */
    public final float[] rgbD;
    public final float fl;
    public final float flRoot;
    public final float z;

    public ViewingConditions(
            float n,
            float aw,
            float nbb,
            float ncb,
            float cSurround,
            float nc,
            float[] rgbD,
            float fl,
            float flRoot,
            float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.cSurround = cSurround;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

    /** Standard viewing conditions: background L* 50, average surround. */
    public static final ViewingConditions DEFAULT;

    static {
        // 200 / PI applied to the Y of L* 50
        float adaptingLuminance = (float) (WhitePoint.yFromLstar(50.0f) * 63.66197723675813 / 100.0);
        // Surround 2.0 gives f 1.0, the average-surround case, and the illuminant is not
        // discounted.
        DEFAULT = create(WhitePoint.whitePoint(), adaptingLuminance, 50.0f, 2.0f, false);
    }

    /**
     * Create ViewingConditions from a simple, physically relevant, set of parameters.
     *
     * @param adaptingLuminance The luminance of the adapting field. Informally, how bright it is in
     *     the room where the color is viewed.
     * @param backgroundLstar L* (CIE L*) of the background, not a color but a shade of grey from
     *     white to black, where the lightness of the color's environment is relative to the
     *     whitepoint's lightness.
     * @param surround A general description of the lighting surrounding the color. 0 is pitch dark,
     *     like watching a movie in a theater. 1.0 is a dimly light room, like watching a TV at
     *     home at night. 2.0 means there is no difference between the lighting on the color and
     *     around it.
     */
    public static ViewingConditions create(
            float[] whitePoint,
            float adaptingLuminance,
            float backgroundLstar,
            float surround,
            boolean discountingIlluminant) {

        // Transform white point XYZ to 'cone'/'rgb' responses
        float[][] matrix = ColorMatrices.MATRICES;
        // whitePoint needs at least three entries, and its second must be nonzero for n below.
        float rW = whitePoint[0];
        float gW = whitePoint[1];
        float bW = whitePoint[2];
        float rgbR = matrix[0][0] * rW + matrix[0][1] * gW + matrix[0][2] * bW;
        float rgbG = matrix[1][0] * rW + matrix[1][1] * gW + matrix[1][2] * bW;
        float rgbB = matrix[2][0] * rW + matrix[2][1] * gW + matrix[2][2] * bW;
        // f maps surround 0, 1, 2 to 0.8, 0.9, 1.0; at f 0.9 cSurround switches between its two
        // ranges.
        float f = 0.8f + (surround / 10.0f);

        // surrouding factor : 周囲因数
        float cSurround = f >= 0.9 ? MathUtils.interpolate(0.59f, 0.69f, (f - 0.9f) * 10.0f) : MathUtils.interpolate(0.525f, 0.59f, (f - 0.8f) * 10.0f);

        // Degree of adaptation D = f * (1 - exp((-La - 42) / 92) / 3.6); a brighter field pushes D
        // toward f.
        float discountToIntValue = (float) Math.exp((-adaptingLuminance - 42) / 92) * (1f / 3.6f);
        float discountToIll = (discountingIlluminant) ? 1.0f : (f * (1.0f - discountToIntValue));

        // D stays within 0 to 1, so each rgbD entry lies between 1 (D 0) and 100 / channel
        // response (D 1).
        if (discountToIll > 1.0) {
            discountToIll = 1;
        } else if (discountToIll < 0.0) {
            discountToIll = 0;
        }
        //ill 光源を破棄

        float[] rgbD = {
                discountToIll * (100.0f / rgbR) + 1.0f - discountToIll,
                discountToIll * (100.0f / rgbG) + 1.0f - discountToIll,
                discountToIll * (100.0f / rgbB) + 1.0f - discountToIll
        };

        // k = 1 / (5 * La + 1); an adapting luminance of 0 gives k 1, so fl and flRoot become 0.
        float requiredVision = adaptingLuminance * 5;
        float k = 1.0f / (requiredVision + 1);
        float k2 = k * k;
        float k4 = k2 * k2;
        float k4F = 1.0f - k4;

        float fl4e1 = k4 * adaptingLuminance;
        float fl4e2 = 0.1f * k4F * k4F * (float) Math.cbrt(requiredVision);
        float fl = fl4e1 + fl4e2;

        // Background Y relative to white Y; it must be above zero, as n 0 makes nbb infinite.
        float n = (WhitePoint.yFromLstar(backgroundLstar) / whitePoint[1]);
        float z = 1.48f + (float) Math.sqrt(n);
        float nbb = 0.725f / (float) Math.pow(n, 0.2);
        float ncb = nbb;

//結合部分
        float[] rgbAFactors = {
                (float) Math.pow((fl * rgbD[0] * rgbR) / 100.0, 0.42),
                (float) Math.pow((fl * rgbD[1] * rgbG) / 100.0, 0.42),
                (float) Math.pow((fl * rgbD[2] * rgbB) / 100.0, 0.42)
        };

        float rA = rgbAFactors[0];
        float gK = rgbAFactors[1];
        float bG = rgbAFactors[2];
        // Each response stays between 0 and 400 for non-negative input.
        float rAdapted = (rA * 400) / (rA + 27.13f);
        float gAdapted = (gK * 400) / (gK + 27.13f);
        float bAdapted = (bG * 400) / (bG + 27.13f);
        float aW = (2.0f * rAdapted + gAdapted + (1.0f / 20.0f) * bAdapted) * nbb;

        // f is stored as nc; flRoot is the fourth root of fl.
        return new ViewingConditions(n, aW, nbb, ncb, cSurround, f, rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }

    public float getZ() {
        return z;
    }

    public float getAw() {
        return aw;
    }

    public float getN() {
        return n;
    }

    public float getNbb() {
        return nbb;
    }

    public float getNcb() {
        return ncb;
    }

    public float getCSurround() {
        return cSurround;
    }

    public float getFl() {
        return fl;
    }

    public float getFlRoot() {
        return flRoot;
    }

    public float[] getRgbD() {
        return rgbD;
    }

    public float getNc() {
        return nc;
    }
}
