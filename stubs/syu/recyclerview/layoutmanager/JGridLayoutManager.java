// Stand-in for the syu recyclerview library, which is not served here: a vertical grid.
package syu.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class JGridLayoutManager extends GridLayoutManager {
    public JGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
