/*
 * Five media card fragments that differ only in the source title they show; each is a CardFragment
 * with its own string resource.
 */
package com.valdetra.launcher.style.media

import com.valdetra.launcher.R
import com.valdetra.launcher.style.CardFragment

class StyleMediaWidget : CardFragment(R.string.media_widget_media)

class StyleMusicWidget : CardFragment(R.string.media_widget_music)

class StyleRadioWidget : CardFragment(R.string.media_widget_radio)

class StyleBtMusicWidget : CardFragment(R.string.media_widget_bt_music)

class StyleOnlineWidget : CardFragment(R.string.media_widget_online)
