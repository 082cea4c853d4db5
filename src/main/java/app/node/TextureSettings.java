package app.node;

/**
 * Texture density settings: the density the art was made for, the device's density, and the
 * range of sizes below which textures keep power-of-two sizes. Content sizes are not changed by
 * them; the renderer reads them.
 */
public class TextureSettings {
    private static float basisDensity = 2.0f;
    private static float deviceDensity = 2.0f;
    private static int powSizeThreshold = 5;

    public static void setDensity(float basis, float device) {
        basisDensity = basis;
        deviceDensity = device;
    }

    public static void setPowSizeThresholdRange(int threshold) {
        powSizeThreshold = threshold;
    }
}
