// Stand-in for the obfuscated support library's fragment: a page that builds its own view.
package a.g.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class c {
    d activity;
    private Bundle arguments;

    /** onCreate */
    public void V(Bundle savedInstanceState) {
    }

    /** onCreateView */
    public View Z(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The activity the fragment is attached to */
    public final d g() {
        return activity;
    }

    /** The arguments */
    public final Bundle l() {
        return arguments;
    }

    /** Sets the arguments */
    public void W0(Bundle args) {
        arguments = args;
    }
}
