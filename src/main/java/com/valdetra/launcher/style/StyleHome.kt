/*
 * Builds the home screen of this launcher style: a clock that opens date settings, a car picture,
 * volume controls, and shortcuts to the wallpaper picker and the all-apps screen. onViewCreated
 * wires every view and registers a broadcast receiver, and onDestroyView unregisters it, so the
 * two calls stay paired each time the view is recreated. Volume flows one way from SoundModel's
 * live data into curVolume, the seek bar and its label. The buttons and the seek bar send new
 * levels to the sound controller and do not change the shown value themselves. The car picture
 * path is kept in a persistent system property, which is read when the view is built and rewritten
 * by the receiver.
 */
package com.valdetra.launcher.style

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.valdetra.launcher.LauncherApplication
import com.valdetra.launcher.MainActivity
import com.valdetra.launcher.R
import com.valdetra.manger.AutoManager
import com.valdetra.manger.module.main.MainModel
import com.valdetra.manger.module.sound.SoundModel
import com.valdetra.utils.ActivityUtils
import com.valdetra.utils.Utils

import java.io.File

import syu.base.BaseFragment

class StyleHome : BaseFragment(R.layout.auto_style_host_home), View.OnClickListener {

    var timeLayout: View? = null

    val mainModel: MainModel by lazy { LauncherApplication.me.getViewModelProvider()[MainModel::class.java] }
    private val soundModel: SoundModel by lazy { LauncherApplication.me.getViewModelProvider()[SoundModel::class.java] }

    /**
     * Created lazily once per fragment instance, so the same receiver object is registered in
     * onViewCreated and unregistered in onDestroyView.
     */
    private val carModelReceiver by lazy { GalleryReceiver() }
    private var carModelView: ImageView? = null
    /**
     * Last volume reported by SoundModel; the up and down buttons compute their target from it
     * rather than from the seek bar.
     */
    private var curVolume: Int = 0
    private var soundSeekbar: SeekBar? = null
    private var soundSeekValue: TextView? = null

    @SuppressLint("SetTextI18n", "MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a sidebar, the top padding is set from a system property holding the status bar
        // height, with 60 used when the property gives nothing.
        if (!resources.getBoolean(R.bool.host_has_sidebar)) {
            view.setPadding(
                view.paddingLeft,
                Utils.getPropForInt("sys.lsec.status_bar_height", 60),
                view.paddingRight,
                view.paddingBottom
            )
        }

        // Clock
        timeLayout = view.findViewById<View>(R.id.time_layout)?.also { layout ->
            layout.setOnClickListener { v ->
                ActivityUtils.startActivitySafely(
                    v,
                    Intent(android.provider.Settings.ACTION_DATE_SETTINGS)
                )
            }
        }
        // Car model.
        carModelView = view.findViewById(R.id.style_car_model_view)
        // Car volume.
        view.findViewById<View>(R.id.btn_sound_up)?.setOnClickListener(this)
        view.findViewById<View>(R.id.btn_sound_down)?.setOnClickListener(this)
        soundSeekbar = view.findViewById(R.id.auto_style_host_sound_seekbar)
        soundSeekValue = view.findViewById(R.id.auto_style_host_sound_value)

        // With an empty or missing path nothing is decoded, and the layout's own image stays in
        // place.
        val filename = Utils.getPropForString("persist.sys.carinfo.bitmappath", "")
        if (File(filename).exists()) {
            carModelView?.setImageBitmap(BitmapFactory.decodeFile(filename))
        }
        // A long press opens the gallery app on the car logo folder; GalleryReceiver only accepts
        // pictures from inside that same folder.
        carModelView?.setOnLongClickListener {
            val intent = Intent()
            intent.putExtra("folder", "/mnt/sdcard/portrait_carlogo")
            intent.setPackage("com.valdetra.gallery")
            intent.action = "com.valdetra.gallery.jumpfolder"
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            startActivity(intent)
            true
        }

        // Registered each time the view is created and unregistered in onDestroyView, which keeps
        // one registration per view.
        requireContext().registerReceiver(
            carModelReceiver,
            IntentFilter("com.valdetra.gallery.setpic"),
            Context.RECEIVER_VISIBLE_TO_INSTANT_APPS
        )

        // Wallpaper
        view.setOnLongClickListener {
            // Only MainActivity can open the wallpaper picker; under any other host the long press
            // is consumed and nothing happens.
            val activity = requireActivity()
            if (activity is MainActivity) {
                activity.startWallpaperActivity()
            }
            true
        }

        // All apps.
        view.findViewById<View>(R.id.btn_allapps)?.setOnClickListener {
            // Targets MainActivity of this same package by explicit component, with the custom
            // home action set on the intent.
            val intent = Intent("com.valdetra.home")
            intent.component =
                ComponentName(requireContext().packageName, "com.valdetra.launcher.MainActivity")
            startActivity(intent)
        }

        // Bound to the view lifecycle, so updates stop when the view is destroyed even though the
        // fragment itself may live on.
        soundModel.mCurrentVol.observe(viewLifecycleOwner) { volume ->

            curVolume = volume

            soundSeekbar?.progress = volume
            soundSeekValue?.text = volume.toString()
        }
        soundSeekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Setting progress from the observer also calls this listener, but with fromUser
                // false, so only real touches are forwarded to the controller.
                if (fromUser) {
                    seekBar?.progress?.let {
                        AutoManager.requestInstance().soundController?.volume(it)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.btn_sound_up -> {
                // The bounds keep requests within 0..36: at 36 the up button does nothing, and at
                // 35 it asks for 36.
                if (curVolume in 0..35){
                    AutoManager.requestInstance().soundController?.volume(curVolume + 1)
                }
            }
            R.id.btn_sound_down -> {
                // At 0 the down button does nothing; at 1 it asks for 0.
                if (curVolume in 1..36) {
                    AutoManager.requestInstance().soundController?.volume(curVolume - 1)
                }
            }
            else -> {}
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroyView() {
        super.onDestroyView()

        requireContext().unregisterReceiver(carModelReceiver)
    }

    override fun onResume() {
        super.onResume()
    }

    inner class GalleryReceiver : BroadcastReceiver() {
        var path: String = ""
        override fun onReceive(context: Context?, intent: Intent) {
            // A broadcast without extras or without a pic_path string is ignored.
            val data = intent.extras ?: return
            if (data.getString("pic_path") != null) {
                // Any app may send this broadcast; only a picture inside the folder that the long
                // press opens in the gallery is taken.
                val folder = File("/mnt/sdcard/portrait_carlogo").canonicalPath + File.separator
                if (!File(data.getString("pic_path", "")).canonicalPath.startsWith(folder)) return
                path = data.getString("pic_path", "")
                // Persisting the path lets onViewCreated show the same picture the next time the
                // view is built.
                Utils.writeSystemProperties("persist.sys.carinfo.bitmappath", path)
                val file = File(path)
                if (file.exists()) {
                    val bitmap = BitmapFactory.decodeFile(path)
                    carModelView?.setImageBitmap(bitmap)
                }
            }
        }
    }
}
