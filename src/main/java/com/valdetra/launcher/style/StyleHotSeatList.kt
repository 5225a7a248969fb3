/*
 * Shows a row of up to three chosen app shortcuts, plus a placeholder slot for adding more. The
 * component list is loaded from Settings and seeded with three defaults when it is empty.
 * getCommonApps then resolves it into mCustomItems, which is turned into adapter nodes on resume
 * and after every change. Tapping the placeholder picks an app to append, and long-pressing an app
 * asks whether to remove it. Each change assigns the component list back to Settings before the
 * node list is rebuilt.
 */
package com.valdetra.launcher.style

import android.annotation.SuppressLint
import android.content.ComponentName
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valdetra.launcher.LauncherApplication
import com.valdetra.launcher.R
import com.valdetra.launcher.Settings
import com.valdetra.launcher.apps.AppMetaData

import syu.base.BaseFragment
import syu.recyclerview.Node
import syu.recyclerview.NodeAdapter
import syu.recyclerview.ViewHolder
import syu.recyclerview.layoutmanager.JGridLayoutManager

class StyleHotSeatList : BaseFragment(R.layout.auto_style_host_applist) {

    private var mRecentAppsList: RecyclerView? = null
    /**
     * A mutable copy of the stored list; changes reach Settings only when it is assigned back to
     * commonApps.
     */
    internal val mCommonApps by lazy { ArrayList<ComponentName>(mSettings.commonApps) }
    /**
     * Filled by getCommonApps in onViewCreated, which runs before onResume reads it.
     */
    lateinit var mCustomItems: MutableList<AppMetaData>
    internal var mAdapter = NodeAdapter(true)

    private val defaultList = arrayListOf(
        ComponentName("com.valdetra.carlink", "com.valdetra.carlink.MainActivity"),
        ComponentName("com.valdetra.eq", "com.valdetra.eq.activity.MainActivity"),
        ComponentName("com.valdetra.media", "com.valdetra.media.MainAct")
    )
    /**
     * One shared placeholder for the free slot; the nodes recognise it by the display name NULL.
     */
    val emptyItem by lazy {
        AppMetaData(
            "NULL",
            ComponentName("-", "-"),
            resources.getDrawable(R.drawable.icon_style_empty)
        )
    }

    internal val mSettings by lazy { Settings(requireContext()) }

    @SuppressLint("MissingSuperCall")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mRecentAppsList =
            requireView().findViewById<RecyclerView?>(R.id.recent_apps_list)?.apply {
                // mRecentAppsSize is both the value passed to the grid layout manager and the slot
                // cap used in getCommonApps.
                layoutManager = JGridLayoutManager(requireContext(), mRecentAppsSize)
            }
        mRecentAppsList?.adapter = mAdapter


        // With nothing stored, the row starts from the three default components; they are saved
        // only if getCommonApps finds a count mismatch.
        if (mCommonApps.size == 0) {
            defaultList.forEach { entry -> mCommonApps.add(entry) }
        }
        getCommonApps()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds nodes from mCustomItems as they stand; the components are not resolved again on
        // resume.
        mAdapter.replace(Node.createNodesWithAdapter(mCustomItems, CustomItem::class.java, mAdapter, this))
    }

    inner class CustomItem : Node<AppMetaData>() {
        override fun getViewType(): Int {
            return R.layout.recent_app_item
        }

        override fun onBindViewHolder(holder: ViewHolder) {
            // Holders are reused, so the icon and title are reset first; the placeholder keeps the
            // Add title and gets the empty icon.
            holder.setImageView(R.id.app_icon, null)
            holder.setTextView(R.id.app_title, "Add")
            getData()?.also { item ->
                val iconView = holder.itemView.findViewById<ImageView>(R.id.app_icon) ?: return

                if(item.mDisplayName == "NULL"){
                    iconView.setImageDrawable(resources?.getDrawable(R.drawable.icon_style_empty))
                }else{
                    holder.setImageView(R.id.app_icon, item.mIcon)
                    holder.setTextView(R.id.app_title, item.mDisplayName)
                }

            }
        }

        override fun onClick(holder: RecyclerView.ViewHolder, position: Int) {
            getData()?.also { item ->
                if (item.mDisplayName == "NULL") {
                    // The picked app is appended, saved and resolved again by getCommonApps, which
                    // adds the placeholder back only while fewer than mRecentAppsSize items
                    // result.
                    val dialog = AppSelectionDialog({ app ->
                        mCommonApps.add(app.componentName)
                        mSettings.commonApps = mCommonApps
                        getCommonApps()
                        mAdapter.replace(
                            Node.createNodesWithAdapter(mCustomItems, CustomItem::class.java, mAdapter, this@StyleHotSeatList)
                        )
                    })
                    dialog.show(requireActivity().supportFragmentManager, "Selection")
                } else {
                    item.mLaunchCallback?.accept(holder.itemView)
                }
            }
        }

        override fun onLongClick(holder: RecyclerView.ViewHolder, position: Int): Boolean {
            getData()?.also { item ->
                if (item.mDisplayName == "NULL") {
                    return true
                }

                // The placeholder's position is looked up before removal, and only whether it
                // exists matters: -1 means every shown slot holds an app.
                val emptyItemNode = mAdapter.findNode(emptyItem)
                val emptyPos = if (emptyItemNode != null) {
                    mAdapter.mData.indexOf(emptyItemNode)
                } else {
                    -1
                }

                val dialog =
                    ConfirmDialog(null, { confirmed ->
                        if (confirmed) {
                            // The component list and the item list are edited separately here and
                            // stay in step only because both remove the same item.
                            mCommonApps.remove(item.componentName)
                            mSettings.commonApps = mCommonApps
                            mCustomItems.remove(item)
                            // No free slot was shown yet, so the removed app leaves one.
                            if (emptyPos == -1) {
                                mCustomItems.add(emptyItem)
                            }
                            mAdapter.replace(
                                Node.createNodesWithAdapter(mCustomItems, CustomItem::class.java, mAdapter, this@StyleHotSeatList)
                            )
                        }
                    })
                dialog.show(requireActivity().supportFragmentManager, "Confirm")
            }

            return true
        }
    }

    /**
     * Resolves mCommonApps into display items and appends the placeholder when fewer than
     * mRecentAppsSize result. When the item count then differs from the component count, it
     * rewrites and saves the component list from the items. For example, two stored components
     * that both resolve give three items with the placeholder, so the stored list becomes three
     * entries, the placeholder's component among them.
     */
    private fun getCommonApps() {
        mCustomItems = LauncherApplication.me.mLauncherModel.getBestApps(
            requireContext(),
            mCommonApps
        )

        if (mCustomItems.size < mRecentAppsSize) {
            mCustomItems.add(emptyItem)
        }

        if (mCustomItems.size != mCommonApps.size) {

            mCommonApps.clear()
            mCustomItems.map { data -> mCommonApps.add(data.componentName) }
            mSettings.commonApps = mCommonApps
        }
    }


    companion object {
        /**
         * Three slots: the grid is given this value, and the placeholder is appended only while
         * fewer items than this resolve.
         */
        val mRecentAppsSize = 3
    }
}
