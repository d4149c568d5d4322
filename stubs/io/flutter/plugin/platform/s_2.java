/* Stand-in for the Flutter engine's platform view display; the engine is a host not rebuilt here. */
package io.flutter.plugin.platform;

/** Stand-in platform view display that keeps the last flag it was given. */
public class s_2 {
    public boolean flag = true;

    public s_2() {
    }

    public void e(boolean flag) {
        this.flag = flag;
    }
}
