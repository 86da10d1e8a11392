package com.symerex.client.connect.core

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.rest.data.SearchHitDetails
import rx.Observable

/**
 * Links a found program to the channel it airs on: each hit becomes the program's content with
 * the guide's channel attached. Hits whose channel the guide does not have (outside the user's
 * regions for [mode]) are dropped. [kind] tells the call sites apart.
 */
class LinkedChannelFunc(val mode: EpgDmaManager.EpgDmaMode, val kind: Int) :
    rx.functions.Func1<Any?, Observable<ContentData>> {

    override fun call(found: Any?): Observable<ContentData> {
        val hit = found as? SearchHitDetails ?: return Observable.empty()
        val program = hit.result?.program ?: return Observable.empty()
        val channelId = program.channel_id ?: return Observable.empty()
        val channel = AppManager.bootstrap!!.getEpgManager().getChannel(channelId) ?: return Observable.empty()
        val content = ContentDataMapper.fromProgram(program)
        content.channel = channel
        content.channelData = channel
        content.epgChannel = channel
        return Observable.just(content)
    }
}
