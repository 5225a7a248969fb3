// Stand-in for the syu base library's BaseFragment, which is not served here: a Fragment that
// inflates its layout, with the fragment-switching helpers that the style screens call.
package syu.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

open class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    /** Shows [to] in [from]'s container with the given animations, on the back stack. */
    fun startFragmentWithAnimator(from: Fragment, to: Fragment, enterAnim: Int, exitAnim: Int) {
        from.parentFragmentManager.beginTransaction()
            .setCustomAnimations(enterAnim, exitAnim)
            .replace(from.id, to)
            .addToBackStack(null)
            .commit()
    }

    fun currentShowFragment(fragmentManager: FragmentManager, containerId: Int): Fragment? =
        fragmentManager.findFragmentById(containerId)

    /** Puts [fragment] into [containerId] of the child fragment manager. */
    fun replayContent(containerId: Int, fragment: Fragment, enterAnim: Int, exitAnim: Int) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(enterAnim, exitAnim)
            .replace(containerId, fragment)
            .commit()
    }

    /** Runs [block] whenever [fragmentManager] gets a fragment result under [key]. */
    fun setFragmentManagerObserver(fragmentManager: FragmentManager, key: String, block: () -> Unit) {
        fragmentManager.setFragmentResultListener(key, this) { _, _ -> block() }
    }
}
