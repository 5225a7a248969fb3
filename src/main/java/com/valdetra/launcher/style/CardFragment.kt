/*
 * Base fragment that inflates the media card layout, whose root must be a TextView, and sets the
 * subclass's string resource as its text.
 */
package com.valdetra.launcher.style

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.valdetra.launcher.R
import syu.base.BaseFragment

/** A media card widget: shows which source it is. */
open class CardFragment(@StringRes private val title: Int) : BaseFragment(R.layout.style_media_card) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as TextView).setText(title)
    }
}
