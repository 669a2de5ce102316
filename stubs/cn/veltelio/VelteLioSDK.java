// Stands in for cn.veltelio.VelteLioSDK of the deep-link/marketing SDK (renamed Magic Window; not
// served by Maven). The configuration keeps the application context for the rest of the SDK.
package cn.veltelio;

public class VelteLioSDK {
    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }
}
