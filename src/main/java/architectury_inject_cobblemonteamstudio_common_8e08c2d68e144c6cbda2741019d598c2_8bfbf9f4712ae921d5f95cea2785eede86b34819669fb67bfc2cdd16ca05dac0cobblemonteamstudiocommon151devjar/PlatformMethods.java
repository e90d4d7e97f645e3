/*
 * Reports the fixed name of the loader target this code is built for, which is always neoforge.
 */
package architectury_inject_cobblemonteamstudio_common_8e08c2d68e144c6cbda2741019d598c2_8bfbf9f4712ae921d5f95cea2785eede86b34819669fb67bfc2cdd16ca05dac0cobblemonteamstudiocommon151devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
