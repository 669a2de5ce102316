// Stands in for the click-report helper (cn.veltelio.b) of the marketing SDK (renamed Magic Window;
// not served by Maven): the click of a dynamic window is only logged here.
package cn.veltelio;

public class b {
    public static void a(String windowKey, String extra) {
        cn.veltelio.common.c.a.b("dynamic window clicked: " + windowKey);
    }
}
