/*
 * Builds the device info screen by inflating the about layout and letting a ScreenPresenter fill
 * an InfoViewHolder wrapped around it.
 */
package com.symerex.client.connect.tv.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.symerex.client.connect.core.presenters.ScreenPresenter
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R
import views.InfoViewHolder

class DeviceInfoFragment : BaseMenuFragment() {
    override fun getTitle(): String
        = "Device Info"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        val presenter = ScreenPresenter()
        val infoViewHolder = InfoViewHolder(view)
        infoViewHolder.focusView.requestFocus()
        // With no attached activity the presenter is never bound and the view is returned
        // unfilled, though focus was already requested.
        activity?.let {
            presenter.bind(infoViewHolder, it)
        }
        return view
    }
}
