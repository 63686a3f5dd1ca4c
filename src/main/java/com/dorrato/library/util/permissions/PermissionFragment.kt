/*
 * requestPermission stores the callback in a static field and adds a view-less PermissionFragment
 * tagged with the activity's local class name; nothing in this class calls the callback.
 */
package com.dorrato.library.util.permissions

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

class PermissionFragment : Fragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    companion object {
        /**
         * Static, so each request replaces the previous callback.
         */
        private lateinit var onPermissionResult: OnPermissionResult

        fun requestPermission(activity: Activity, onPermissionResult: OnPermissionResult) {
            this.onPermissionResult = onPermissionResult
            activity.fragmentManager.beginTransaction()
                .add(PermissionFragment(),activity.localClassName).commitAllowingStateLoss()
        }
    }
}
