// Stand-in for the obfuscated support library's fragment manager: it attaches fragments to its activity.
package a.g.a;

public class h {
    private final d activity;

    h(d activity) {
        this.activity = activity;
    }

    void attach(c fragment) {
        fragment.activity = activity;
    }
}
