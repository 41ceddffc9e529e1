// Stand-in replacement for the MagicIndicator library (net.lucode.hackware.magicindicator), written from this project's callers.
package net.lucode.hackware.magicindicator.buildins;

public class ArgbEvaluatorHolder {

    /**
     * Mixes each ARGB channel linearly: fraction 0 gives startColor, 1 gives endColor.
     */
    public static int eval(float fraction, int startColor, int endColor) {
        int color = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            int start = (startColor >> shift) & 0xff;
            int end = (endColor >> shift) & 0xff;
            color |= (start + Math.round((end - start) * fraction)) << shift;
        }
        return color;
    }
}
