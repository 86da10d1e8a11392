package com.symerex.client.connect.mobile.vidselection

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.exoplayer.b0_2
import androidx.media3.exoplayer.z_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.VidProvider
import com.symerex.client.rest.data.Vid
import com.summitbroadband.tv.platform.R
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Lets the user pick the VID (video service account) the app runs under. The live VIDs are
 * loaded from the core service (z_2 kind 3 lists them, b0_2 kind 4 reports a failure); a tap
 * stores the chosen VID and closes the screen.
 */
class VidSelectionActivity : AppCompatActivity() {

    @JvmField
    val vids = ArrayList<Vid>()

    @JvmField
    val vidClickListener = VidAdapter.OnVidClickListener { vid ->
        VidProvider.getInstance().select(vid)
        setResult(RESULT_OK)
        finish()
    }

    lateinit var emptyView: TextView
    lateinit var vidList: RecyclerView

    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shell_vid_selection)
        emptyView = findViewById(R.id.shell_vid_empty)
        vidList = findViewById(R.id.shell_vid_list)
        vidList.layoutManager = LinearLayoutManager(this)
        loadVids()
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    private fun loadVids() {
        vids.clear()
        emptyView.visibility = View.GONE
        loading = RxJavaInterop.toV3Observable(AppManager.restConnector().getCoreServices().getVids())
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(z_2(this, 3), b0_2(this, 4))
    }

    /** No live VID to choose from. */
    fun showNoVids() {
        emptyView.setText(R.string.shell_no_vids)
        emptyView.visibility = View.VISIBLE
    }

    /** The VIDs could not be loaded. */
    fun showLoadError() {
        emptyView.setText(R.string.shell_vids_load_error)
        emptyView.visibility = View.VISIBLE
    }
}
