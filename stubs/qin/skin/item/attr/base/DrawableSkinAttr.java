// Stand-in for the qin skin engine, which is not served here: a drawable that a skin may replace,
// taken from the skin delegate and set on a view.
package qin.skin.item.attr.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableSkinAttr {
    private int resId;

    public DrawableSkinAttr(String name, int resId) {
        setAttr(name, resId);
    }

    public DrawableSkinAttr(int resId) {
        this(null, resId);
    }

    /** {@code name} is the skin's key; with only the app's own skin here, {@code resId} alone picks the drawable. */
    public void setAttr(String name, int resId) {
        this.resId = resId;
    }

    public Drawable getResult(Resources delegate) {
        return delegate.getDrawable(resId, null);
    }

    public void apply(View view, Resources delegate) {
        apply(view, getResult(delegate));
    }

    public void apply(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
