// Stand-in for the obfuscated support library's fragment activity, whose f() is its fragment manager.
package a.g.a;

import android.app.Activity;

public class d extends Activity {
    private final h fragmentManager = new h(this);

    public h f() {
        return fragmentManager;
    }
}
