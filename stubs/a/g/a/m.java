// Stand-in for the obfuscated support library's fragment pager adapter: c() pages, m(i) the fragment of page i.
package a.g.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class m {
    private final h fragmentManager;

    public m(h fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int c();

    public abstract c m(int position);

    /** Creates the fragment of a page on the manager's activity and returns its view. */
    public View instantiatePage(ViewGroup container, int position) {
        c fragment = m(position);
        fragmentManager.attach(fragment);
        fragment.V(null);
        return fragment.Z(LayoutInflater.from(container.getContext()), container, null);
    }
}
