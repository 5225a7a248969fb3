// Stand-in for the qin skin engine, which is not served here. With no other skin installed, its
// delegate is the app's own resources; it keeps which skin attrs each view holds.
package qin.skin;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import qin.skin.item.attr.base.DrawableSkinAttr;

public class SkinCore {
    private static final SkinCore INSTANCE = new SkinCore();

    /** The skin attrs registered on each view, applied again when the skin changes. */
    public final WeakHashMap<View, Set<DrawableSkinAttr>> mSkinAttrs = new WeakHashMap<>();
    private Resources skinDelegate;

    public static SkinCore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        skinDelegate = context.getResources();
    }

    public Resources getSkinDelegate() {
        return skinDelegate;
    }

    public void addSkinAttr(View view, DrawableSkinAttr attr) {
        mSkinAttrs.computeIfAbsent(view, v -> new HashSet<>()).add(attr);
    }

    public void removeSkinAttr(View view, DrawableSkinAttr attr) {
        Set<DrawableSkinAttr> attrs = mSkinAttrs.get(view);
        if (attrs != null && attrs.remove(attr) && attrs.isEmpty()) mSkinAttrs.remove(view);
    }
}
