/*
 * Shows a grid of app icons that switches between a live recent-apps list and a user-edited list
 * of shortcut components. In recent mode the fragment registers with the launcher model as an
 * apps-changed listener, and each onChanged call rebuilds the adapter. In the other mode it shows
 * mCustomItems, built by getCommonApps, which ends with a placeholder entry while there is room.
 * Picking an app from the placeholder, or confirming a removal after a long press, edits
 * mCustomItems. The new nodes are then diffed against the adapter's current children, and the
 * component list is written back to Settings, so mCommonApps, mCustomItems and the stored list
 * stay aligned.
 */
package com.valdetra.launcher.style

import android.content.ComponentName
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.valdetra.launcher.LauncherApplication
import com.valdetra.launcher.LauncherModel
import com.valdetra.launcher.R
import com.valdetra.launcher.Settings
import com.valdetra.launcher.apps.AppMetaData
import com.valdetra.launcher.apps.RecentAppItem
import com.valdetra.launcher.apps.RecentApps

import qin.skin.SkinCore
import qin.skin.item.attr.base.DrawableSkinAttr

import syu.base.BaseFragment
import syu.recyclerview.Node
import syu.recyclerview.NodeAdapter
import syu.recyclerview.NodeDiffAdapter
import syu.recyclerview.ViewHolder
import syu.recyclerview.layoutmanager.JGridLayoutManager

class StyleRecent :
    BaseFragment(R.layout.auto_style_host_recent),
    LauncherModel.OnAppsChangedListener {
    /**
     * Assigned only by getCommonApps from onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCustomItems: MutableList<AppMetaData>
    var mRecentAppsList: RecyclerView? = null
    /**
     * Serves as both the grid span count and the cap on the custom list: once the list holds this
     * many entries, no placeholder is appended.
     */
    internal var mRecentAppsSize = 5
    /**
     * Seeded into mCommonApps only when Settings returns an empty list.
     */
    private val defaultList =
        arrayListOf(
            ComponentName("com.valdetra.carlink", "com.valdetra.carlink.MainActivity"),
            ComponentName("com.valdetra.eq", "com.valdetra.eq.activity.MainActivity"),
            ComponentName("com.valdetra.media", "com.valdetra.media.MainAct"),
            ComponentName("com.valdetra.gallery", "com.valdetra.gallery.GalleryActivity"),
            ComponentName("com.valdetra.filemanager", "com.valdetra.filemanager.FileManagerActivity"),
        )
    /**
     * Mutable copy of the stored list, read on first access; it goes through mSettings, which
     * calls requireContext, so the fragment must be attached.
     */
    val mCommonApps: ArrayList<ComponentName> by lazy {
        ArrayList<ComponentName>(mSettings.getCommonApps())
    }

    val mSettings: Settings by lazy {
        Settings(requireContext())
    }
    val mSkinCore: SkinCore by lazy { SkinCore.getInstance() }

    /**
     * One drawable attribute shared by every placeholder row; bound views are unregistered from
     * SkinCore before rebinding and on detach, so a recycled view stops getting placeholder skin
     * updates.
     */
    val skinAttr: DrawableSkinAttr

    // Placeholder entry; clicking it opens the app picker
    val emptyItem: AppMetaData by lazy {
        // The "NULL" display name is the marker that onBindViewHolder, onClick and onLongClick
        // test to recognise this placeholder; resources requires an attached fragment.
        AppMetaData("NULL", ComponentName("-", "-"), resources.getDrawable(R.drawable.icon_style_empty))
    }

    var mAdapter = NodeAdapter(true)
    var typeSwitchImage: ImageView? = null
    /**
     * Starts in recent mode, so onResume registers for recent-app updates.
     */
    var mType = RECENT_TYPE

    companion object {
        const val RECENT_TYPE = 0
        const val HOT_SEAT_TYPE = 1
    }

    init {
        skinAttr = object : DrawableSkinAttr(R.drawable.icon_style_empty) {}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecentAppsList = requireView().findViewById(R.id.recent_apps_list)
        mRecentAppsList?.layoutManager = JGridLayoutManager(requireContext(), mRecentAppsSize)
        mRecentAppsList?.adapter = mAdapter
        typeSwitchImage = view.findViewById(R.id.type_switch_image)

        // Drops the skin attribute when a row is detached, so SkinCore does not keep pushing the
        // placeholder drawable into an ImageView that may be reused for a real app.
        mAdapter.setOnDetachedListener(object : NodeAdapter.OnItemOnDetachedListener {
            override fun onItemDetached(holder: RecyclerView.ViewHolder) {
                val view = holder.itemView.findViewById<ImageView?>(R.id.app_icon)
                if (view != null) {
                    mSkinCore.removeSkinAttr(view, skinAttr)
                }
            }
        })
        // Only set up when nested in a parent fragment; an UPDATE_ACTION result on the parent's
        // manager triggers a recent-apps refresh.
        parentFragment?.let {
            setFragmentManagerObserver(it.parentFragmentManager, RecentApps.UPDATE_ACTION) {
                LauncherApplication.me.mLauncherModel.postUpdateRecent()
            }
        }
        // Seeding must happen before getCommonApps, so that the defaults are what gets resolved
        // and possibly persisted.
        if (mCommonApps.size == 0) {
            for (componentName in defaultList) {
                mCommonApps.add(componentName)
            }
        }
        getCommonApps()
        view.findViewById<View>(R.id.type_switch_area)?.setOnClickListener {
            // Unregistering before the switch keeps a later onChanged from overwriting the custom
            // list with recent apps.
            if (mType == RECENT_TYPE) {
                LauncherApplication.me.mLauncherModel.unregisterOnAppsChangedListenerForRecentApps(this)
                mType = HOT_SEAT_TYPE
                mAdapter.replace(Node.createNodesWithAdapter(mCustomItems, CustomItem::class.java, mAdapter, this))
                typeSwitchImage?.setImageResource(R.drawable.icon_style_hotseat)
                view.findViewById<TextView?>(R.id.type_switch)?.setText(R.string.recent_apps_title)
            } else {
                // The adapter still shows the custom items until postUpdateRecent leads to an
                // onChanged call.
                mType = RECENT_TYPE
                LauncherApplication.me.mLauncherModel.registerOnAppsChangedListenerForRecentApps(this)
                LauncherApplication.me.mLauncherModel.postUpdateRecent()

                typeSwitchImage?.setImageResource(R.drawable.icon_style_recent)
                view.findViewById<TextView?>(R.id.type_switch)?.setText(R.string.recent_apps_name)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only recent mode needs live updates; the custom list changes only through this
        // fragment's dialogs.
        if (mType == RECENT_TYPE) {
            LauncherApplication.me.mLauncherModel.registerOnAppsChangedListenerForRecentApps(this)
            LauncherApplication.me.mLauncherModel.postUpdateRecent()
        }
    }

    override fun onDestroy() {
        if (mType == RECENT_TYPE) {
            LauncherApplication.me.mLauncherModel.unregisterOnAppsChangedListenerForRecentApps(this)
        }
        super.onDestroy()
    }

    override fun onChanged(apps: MutableList<AppMetaData>) {
        // Replaces the whole list on every callback with RecentAppItem nodes.
        mAdapter.replace(Node.createNodes(apps, RecentAppItem::class.java, mAdapter.getMData()))
    }

    private fun getCommonApps() {
        // Components that cannot be resolved are dropped.
        mCustomItems =
            LauncherApplication.me.mLauncherModel.getBestApps(requireContext(), mCommonApps)
        // With mRecentAppsSize 5, three resolved apps give [A,B,C,placeholder]; five resolved apps
        // give no placeholder.
        if (mCustomItems.size < mRecentAppsSize) {
            mCustomItems.add(emptyItem)
        }
        // Keep the stored list in sync with the apps that could be resolved
        if (mCustomItems.size != mCommonApps.size) {
            mCommonApps.clear()
            mCustomItems.map {
                mCommonApps.add(
                    it.componentName,
                )
            }
            mSettings.setCommonApps(mCommonApps)
        }
    }

    /**
     * Row node for the custom list; it is an inner class so it can edit the fragment's lists,
     * adapter and settings directly.
     */
    inner class CustomItem : Node<AppMetaData>() {
        override fun getViewType(): Int {
            return R.layout.recent_app_item
        }

        override fun onBindViewHolder(holder: ViewHolder) {
            // Clears the recycled holder first; the title is never set again here, so custom rows
            // show icons only.
            holder.setImageView(R.id.app_icon, null)
            holder.setTextView(R.id.app_title, null)
            data?.let { appMetaData ->
                val view = holder.itemView.findViewById<ImageView?>(R.id.app_icon)
                if (view != null) {
                    // Removing the attribute before choosing keeps a view that last showed the
                    // placeholder from receiving skin updates once it is bound to a real app.
                    mSkinCore.removeSkinAttr(view, skinAttr)
                    if (appMetaData.mDisplayName == "NULL") {
                        view.setImageDrawable(skinAttr.getResult(mSkinCore.getSkinDelegate()))
                        mSkinCore.addSkinAttr(view, skinAttr)
                    } else {
                        holder.setImageView(R.id.app_icon, appMetaData.mIcon)
                    }
                }
            }
        }

        override fun onClick(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ) {
            data?.let { appMetaData ->
                if (appMetaData.mDisplayName == "NULL") {
                    AppSelectionDialog(
                        {
                            // A component already in the list is ignored, and the dialog result
                            // causes no change.
                            if (mCommonApps.contains(it.componentName)) {
                                return@AppSelectionDialog
                            } else {
                                if (mType == HOT_SEAT_TYPE) {
                                    // The placeholder is always last. A full list ([A,B,C,D,+] at
                                    // size 5) has its placeholder replaced, leaving no slot;
                                    // otherwise the pick goes just before it, so [A,B,+] becomes
                                    // [A,B,C,+].
                                    if (mCustomItems.size == mRecentAppsSize) {
                                        mCustomItems[mCustomItems.size - 1] = it
                                    } else {
                                        mCustomItems.add(mCustomItems.size - 1, it)
                                    }
                                    val newItems =
                                        Node.createNodesWithAdapter(
                                            mCustomItems,
                                            CustomItem::class.java,
                                            mAdapter,
                                            this@StyleRecent,
                                        )
                                    // The diff runs against the adapter's old children before
                                    // replaceWithoutNotify swaps in the new nodes; this gives
                                    // row-level animations without a second full refresh.
                                    val diffResult =
                                        DiffUtil.calculateDiff(
                                            NodeDiffAdapter(mAdapter.getMData().getChildren(), newItems!!),
                                            true,
                                        )
                                    diffResult.dispatchUpdatesTo(mAdapter)
                                    mAdapter.replaceWithoutNotify(newItems)
                                    // The persisted list mirrors mCustomItems, including the
                                    // placeholder's component when one is present.
                                    mCommonApps.clear()
                                    mCustomItems.map { mCommonApps.add(it.componentName) }
                                    mSettings.setCommonApps(mCommonApps)
                                }
                            }
                        },
                    ).show(requireActivity().supportFragmentManager, "Selection")
                } else {
                    // Launches the app through its callback with the row view; a null callback
                    // makes the tap do nothing.
                    appMetaData.mLaunchCallback?.accept(holder.itemView)
                }
            }
        }

        override fun onLongClick(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ): Boolean {
            data?.let { appMetaData ->
                if (appMetaData.mDisplayName != "NULL") {
                    // Captured at the moment of the long press, before the dialog opens; -1 means
                    // the adapter holds no placeholder because the list was full.
                    val emptyItemNode = mAdapter.findNode(emptyItem)
                    val emptyIndex = if (emptyItemNode != null) mAdapter.getMData().indexOf(emptyItemNode) else -1

                    ConfirmDialog { isPositiveButtonClicked ->
                        if (isPositiveButtonClicked) {
                            mCustomItems.remove(appMetaData)
                            // Example: a full list of 5 with no placeholder drops to 4 entries
                            // with emptyIndex -1, so the placeholder is appended back; if one was
                            // already shown, it stays last.
                            if (mCustomItems.size < mRecentAppsSize && emptyIndex < 0) {
                                mCustomItems.add(emptyItem)
                            }
                            val newItems =
                                Node.createNodesWithAdapter(
                                    mCustomItems,
                                    CustomItem::class.java,
                                    mAdapter,
                                    this@StyleRecent,
                                )
                            val diffResult =
                                DiffUtil.calculateDiff(
                                    NodeDiffAdapter(mAdapter.getMData().getChildren(), newItems!!),
                                    true,
                                )
                            diffResult.dispatchUpdatesTo(mAdapter)
                            mAdapter.replaceWithoutNotify(newItems)
                            mCommonApps.clear()
                            mCustomItems.map { mCommonApps.add(it.componentName) }
                            mSettings.setCommonApps(mCommonApps)
                        }
                    }.show(requireActivity().supportFragmentManager, "Confirm")
                }
            }
            // The long press is consumed even on the placeholder, where nothing happens.
            return true
        }
    }
}
