/*
 * Runs the launcher's style home screen: a media card whose child widget fragment follows the
 * current app id, next to a PiP card driven by the shared StyleModel flags. Changes in app id or
 * Bluetooth connection call fixFragment, which swaps in the matching card fragment unless a call
 * is active. Toggling isMediaWidgetClose mirrors into pipWindowShowing and animates the media card
 * width, and pipCard takes its new visibility only after that animation finishes without being
 * cancelled. The buttons only write StyleModel values, and the observers set on those values then
 * update the views and skin icon.
 */
package com.valdetra.launcher.style

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.valdetra.launcher.R
import com.valdetra.launcher.style.media.StyleBtMusicWidget
import com.valdetra.launcher.style.media.StyleMediaWidget
import com.valdetra.launcher.style.media.StyleMusicWidget
import com.valdetra.launcher.style.media.StyleOnlineWidget
import com.valdetra.launcher.style.media.StyleRadioWidget
import com.valdetra.manger.AutoManager
import com.valdetra.manger.module.bt.BluetoothModel
import com.valdetra.manger.module.main.MainModel
import qin.skin.SkinCore
import qin.skin.item.attr.base.DrawableSkinAttr
import syu.base.BaseFragment

class StyleMain : BaseFragment(R.layout.auto_style_host_main_01) {

    val mainModel by lazy { MainModel() }
    private val bluetoothModel by lazy { BluetoothModel() }
    val mSkinCore by lazy { SkinCore.getInstance() }

    /**
     * Skin attribute for the PiP apps button; it swaps its name and default drawable on overlay
     * changes, and apply only sets the image when the target is an ImageView.
     */
    val mSkinAttr: DrawableSkinAttr = object : DrawableSkinAttr("icon_style_pip_apps", R.drawable.icon_style_pip_apps) {
        override fun apply(view: View, newDrawable: Drawable) {
            if (view is ImageView) {
                view.setImageDrawable(newDrawable)
            }
        }
    }

    var pipCard: CardView? = null
    private var mediaCard: CardView? = null
    private var pipAppsBtn: ImageView? = null
    private var pipDisplayBtn: ImageView? = null
    /**
     * Keeps the running width animation so a new request can cancel it first.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Runnable form of fixFragment for code that schedules it.
     */
    internal val checkRunner = object : Runnable {
        override fun run() {
            fixFragment()
        }
    }

    /**
     * Held as a field so onHiddenChanged can register the same observer instance again.
     */
    private val mObserver = object : Observer<Boolean> {
        var last = false
        override fun onChanged(t: Boolean) {
            StyleModel.pipWindowShowing.postValue(t)
            pipDisplayBtn?.setBackgroundResource(if (t)R.drawable.btn_pip_check_show else R.drawable.btn_pip_check_hide)
            // True (closed) targets GONE and shrinks the card to its base width; false targets
            // VISIBLE and widens it. pipCard keeps its visibility if the animation is cancelled.
            animateMediaCardWidth(if (t) View.GONE else View.VISIBLE) { visibility, isCancel ->
                if (!isCancel) {
                    pipCard?.visibility = visibility
                }
            }
            last = t
        }
    }

    /**
     * Created once with the fragment and reused, so checkCardFragment returns the same instance
     * for a given app id.
     */
    private val mediaWidget = StyleMediaWidget()
    private val musicWidget = StyleMusicWidget()
    private val radioWidget = StyleRadioWidget()
    private val btavWidget = StyleBtMusicWidget()
    private val onlineWidget = StyleOnlineWidget()

    // Animates the media card width between its narrow size and its size with room for the PiP card.
    private fun animateMediaCardWidth(visibility: Int, callback: (Int, Boolean) -> Unit) {
        // Does nothing before onViewCreated has found the card.
        val mediaCard = this.mediaCard ?: return
        // Cancelling fires the old listener with isCancel true, so the superseded animation never
        // sets pipCard visibility.
        animatorSet?.cancel()
        animatorSet = AnimatorSet()
        var startWidth = resources.getDimension(R.dimen.auto_style_host_widget_width)
        // If the dimensions were 400, 16 and 300, VISIBLE animates 400 to 716 and GONE animates
        // 716 to 400.
        var endWidth = startWidth + resources.getDimension(R.dimen.auto_style_host_space_min) + resources.getDimension(R.dimen.auto_style_host_pip_width)
        if (visibility != View.VISIBLE) {
            val v = startWidth
            startWidth = endWidth
            endWidth = v
        }
        // Already at the target width (compared after truncating to Int): skip the animation and
        // report pipCard's current visibility as not cancelled.
        if (mediaCard.width == endWidth.toInt()) {
            callback(pipCard!!.visibility, false)
            return
        }
        val animator = ValueAnimator.ofFloat(startWidth, endWidth)
        // Each frame writes the width into the layout params and has the parent lay the card out
        // again.
        animator.addUpdateListener {
            val layoutParams = this@StyleMain.mediaCard!!.layoutParams
            layoutParams.width = (it.animatedValue as Float).toInt()

            val parent = this@StyleMain.mediaCard?.parent
            if (parent is ViewGroup) {
                parent.updateViewLayout(this@StyleMain.mediaCard!!, layoutParams)
            }
        }
        animatorSet?.play(animator)
        animatorSet?.addListener(object : Animator.AnimatorListener {
            var isCancel = false
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                callback.invoke(visibility, isCancel)
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
                isCancel = true
            }

        })
        // A positive start width gets deceleration factor 2, otherwise the default factor of 1.
        animatorSet?.interpolator = if (startWidth > 0) DecelerateInterpolator(2f) else DecelerateInterpolator()
        animatorSet?.duration = 500
        animatorSet?.start()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pipCard = view.findViewById(R.id.pip_app_card)
        mediaCard = view.findViewById(R.id.media_card)
        pipDisplayBtn = view.findViewById<ImageView>(R.id.btn_pip_check)
        // These observers are added only once the view reaches RESUMED, and each change in app id
        // or connection state re-runs fixFragment.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            mainModel.appId.observe(viewLifecycleOwner) {
                fixFragment()
            }
            bluetoothModel.isConnected().observe(viewLifecycleOwner) {
                fixFragment()
            }
        }
        view.findViewById<View>(R.id.style_media_eq)?.setOnClickListener {
            AutoManager.requestInstance().mainController.sendCmd(133, 545)
        }
        pipDisplayBtn?.setOnClickListener {
            // A null close flag counts as false. When closed, a tap flips pipWindowShowing (false
            // becomes true, true or null become false); otherwise it only sets the close flag, and
            // mObserver then applies the change.
            if (StyleModel.isMediaWidgetClose.value ?: false) {
                StyleModel.pipWindowShowing.postValue(StyleModel.pipWindowShowing.value == false)
            } else {
                StyleModel.isMediaWidgetClose.postValue(true)
            }
        }
        pipAppsBtn = view.findViewById<ImageView>(R.id.pip_apps_button)?.also {
            it.setOnClickListener {
                // The overlay toggles only while the PiP window is shown, and a null overlay value
                // counts as false.
                if (true == StyleModel.pipWindowShowing.value) {
                    val pipOverlayShowing = StyleModel.pipOverlayShowing.value ?: false
                    StyleModel.pipOverlayShowing.postValue(!pipOverlayShowing)
                }
            }
        }
        StyleModel.pipWindowShowing.observe(viewLifecycleOwner) {
            // The card uses INVISIBLE so it keeps its space in the layout, while the apps button
            // below uses GONE.
            pipCard?.visibility = if (it) View.VISIBLE else View.INVISIBLE
            pipAppsBtn?.visibility = if (!it) View.GONE else View.VISIBLE
        }
        StyleModel.pipOverlayShowing.observe(viewLifecycleOwner) {
            // Overlay changes are ignored while the PiP window is hidden; otherwise the icon is
            // switched and reapplied through the current skin delegate.
            if (true == StyleModel.pipWindowShowing.value) {
                if (it) {
                    mSkinAttr.setAttr("icon_style_pip_apps_expanded", R.drawable.icon_style_pip_apps_expanded)
                } else {
                    mSkinAttr.setAttr("icon_style_pip_apps", R.drawable.icon_style_pip_apps)
                }
                pipAppsBtn?.let {
                    mSkinAttr.apply(it, mSkinCore.skinDelegate)
                }
            }
        }
        pipAppsBtn?.let {
            // Registered with the skin core so later skin changes reapply whichever icon mSkinAttr
            // currently names.
            mSkinCore.addSkinAttr(it, mSkinAttr)
        }
        StyleModel.isMediaWidgetClose.observe(viewLifecycleOwner, mObserver)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Removes every observer of this flag for the view owner, so close changes do not
            // animate a hidden card.
            StyleModel.isMediaWidgetClose.removeObservers(viewLifecycleOwner)
        } else if (isResumed) {
            StyleModel.isMediaWidgetClose.observe(viewLifecycleOwner, mObserver)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun fixFragment() {
        // While a call is active the widget stays as it is; a null calling state does not block.
        if (bluetoothModel.isCalling().value == true) return
        val curFragment = currentShowFragment(fragmentManager = childFragmentManager, containerId = R.id.media_widget)
        val mediaFragment = checkCardFragment()
        // Replaces the widget only when the container is empty or holds a CardFragment, leaving
        // any other fragment type in place.
        if (curFragment == null || curFragment is CardFragment) {
            replayContent(R.id.media_widget, mediaFragment, R.anim.fade_enter, R.anim.fade_exit)
        }
    }

    // Picks the media card widget matching the current app id.
    private fun checkCardFragment(): CardFragment {
        // A null or unlisted app id falls back to musicWidget; for example appId 3 gives
        // btavWidget.
        return when (mainModel.appId.value) {
            7 -> onlineWidget
            1 -> radioWidget
            3 -> btavWidget
            10 -> mediaWidget
            else -> musicWidget
        }
    }

}
