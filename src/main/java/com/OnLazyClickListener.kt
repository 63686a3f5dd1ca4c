/*
 * Routes non-null clicks that clickEnable accepts to onLazyClick.
 */
package com

import android.view.View

interface OnLazyClickListener:View.OnClickListener {
  override fun onClick(v: View?) {
      if (v != null && clickEnable(v)) {
        onLazyClick(v)
    }
  }

  fun onLazyClick(v: View)

}
