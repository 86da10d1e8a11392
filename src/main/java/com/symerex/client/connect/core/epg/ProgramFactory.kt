package com.symerex.client.connect.core.epg

import com.symerex.client.rest.data.ProgramData
import java.util.HashMap
import java.util.LinkedList

/**
 * Builds guide programs: TBA placeholders for time the guide has no data for, the programs of a
 * batch, and the merge of newly loaded programs into the channel rows. Times are in seconds.
 */
object ProgramFactory {

    /**
     * The program with the id, from the guide database or else the guide service (a past program
     * the guide no longer holds, e.g. catch-up); emits null when neither knows it.
     */
    @JvmStatic
    fun fetchProgram(programId: String?): rx.Single<ProgramRecord?> = rx.Single.defer {
        if (programId == null) rx.Single.just<ProgramRecord?>(null)
        else com.symerex.client.connect.core.AppManager.bootstrap!!.getEpgService().getProgramObservable(programId)
            .map<ProgramRecord?> { ProgramRecord(it) }.onErrorReturn { null }
    }

    /**
     * The program airing now on the channel, from the guide; null without a channel id.
     */
    @JvmStatic
    fun getCurrentProgram(channelId: String?): rx.Single<ProgramRecord>? {
        if (channelId == null) return null
        val manager = com.symerex.client.connect.core.AppManager.bootstrap!!.getEpgService()
        @Suppress("UNCHECKED_CAST")
        val programsAtTime = manager.getProgramsAtTime(com.symerex.client.util.TimeUtil.currentTimeSeconds(), channelId, false) as rx.Single<Any?>
        return programsAtTime
            .map { program ->
                ProgramRecord(program as ProgramData? ?: throw NoSuchElementException("no program on channel $channelId"))
            }
    }

    /** Ids of placeholder programs start with this prefix, see [ProgramRecord.isTba]. */
    const val TBA_PREFIX = "_tba_"

    /**
     * A placeholder program of the given channel, starting at [startTime] and lasting [duration]
     * seconds, shown with [title].
     */
    @JvmStatic
    fun create(startTime: Long, title: String?, duration: Long, channelId: String?): ProgramData {
        val program = ProgramData()
        program.id = TBA_PREFIX + (channelId ?: "") + "_" + startTime
        program.name = title
        program.channel_id = channelId
        program.start_time = startTime
        program.duration = duration
        program.end_time = startTime + duration
        return program
    }

    /**
     * Placeholder programs of the channel for a channel with no schedule: one every [duration]
     * seconds from [startTime], covering the next day.
     */
    @JvmStatic
    fun createFillerPrograms(startTime: Long, duration: Long, channelId: String?): List<ProgramData> {
        val step = if (duration > 0) duration else 1800L
        val count = (FILLER_SPAN_SECONDS / step).toInt().coerceAtLeast(1)
        return (0 until count).map { createPlaceholder(startTime + it * step, step, channelId) }
    }

    @JvmStatic
    fun createPlaceholder(startTime: Long, duration: Long, channelId: String?): ProgramData {
        return create(startTime, "", duration, channelId)
    }

    /**
     * The programs of the batch's channels, in channel order and by start time within a channel.
     */
    @JvmStatic
    fun buildPrograms(channelIds: List<String>, programs: List<ProgramData?>?): ArrayList<ProgramData> {
        val result = ArrayList<ProgramData>()
        if (programs == null) {
            return result
        }
        val byChannel = groupByChannel(channelIds, programs)
        for (channelId in channelIds) {
            byChannel[channelId]?.let { result.addAll(it) }
        }
        return result
    }

    /**
     * Groups the programs by channel id, keeping only the given channels, each group sorted by
     * start time.
     */
    @JvmStatic
    fun groupByChannel(channelIds: List<String?>, programs: List<ProgramData?>?): HashMap<String, MutableList<ProgramData>> {
        val map = HashMap<String, MutableList<ProgramData>>()
        if (programs == null) {
            return map
        }
        for (program in programs) {
            val channelId = program?.channel_id ?: continue
            if (!channelIds.contains(channelId)) {
                continue
            }
            map.getOrPut(channelId) { ArrayList() }.add(program)
        }
        for (list in map.values) {
            list.sortBy { it.start_time }
        }
        return map
    }

    /** Merges the grouped programs into the rows of their channels. */
    @JvmStatic
    fun mergeInto(rows: List<ChannelRow>, programsByChannel: Map<String, List<ProgramData>>) {
        for (row in rows) {
            val programs = programsByChannel[row.channel.channelId] ?: continue
            merge(row.programs, programs)
        }
    }

    /**
     * Merges the new programs into the rows of their channels and returns, by channel id, how
     * each changed row changed.
     */
    @JvmStatic
    fun computeDiff(rows: List<ChannelRow>, newPrograms: List<ProgramData?>?): HashMap<String, EpgDiffCalculator.RowDiff> {
        val diffs = HashMap<String, EpgDiffCalculator.RowDiff>()
        if (newPrograms == null) {
            return diffs
        }
        val channelIds = rows.mapNotNull { it.channel.channelId }
        val grouped = groupByChannel(channelIds, newPrograms)
        for (row in rows) {
            val channelId = row.channel.channelId ?: continue
            val programs = grouped[channelId] ?: continue
            merge(row.programs, programs)?.let { diffs[channelId] = it }
        }
        return diffs
    }

    /**
     * Replaces the row's programs that overlap the time covered by [programs] with them. A
     * placeholder only partly covered keeps its uncovered part, so the row has no gap.
     */
    private fun merge(row: MutableList<ProgramRecord>, programs: List<ProgramData>): EpgDiffCalculator.RowDiff? {
        if (programs.isEmpty()) {
            return null
        }
        val sorted = programs.sortedBy { it.start_time }
        val rangeStart = sorted.first().start_time
        val rangeEnd = sorted.maxOf { it.end_time }
        var first = -1
        var last = -1
        for ((i, record) in row.withIndex()) {
            val p = record.program
            if (p.end_time > rangeStart && p.start_time < rangeEnd) {
                if (first < 0) first = i
                last = i
            } else if (p.start_time >= rangeEnd) {
                break
            }
        }
        val replacement = ArrayList<ProgramRecord>()
        val start: Int
        val oldCount: Int
        if (first < 0) {
            start = row.indexOfFirst { it.program.start_time >= rangeEnd }.let { if (it < 0) row.size else it }
            oldCount = 0
        } else {
            start = first
            oldCount = last - first + 1
            val head = row[first]
            if (head.isTba() && head.program.start_time < rangeStart) {
                replacement.add(ProgramRecord(create(head.program.start_time, head.program.name,
                        rangeStart - head.program.start_time, head.program.channel_id)))
            }
        }
        for (p in sorted) {
            replacement.add(ProgramRecord(p))
        }
        if (first >= 0) {
            val tail = row[last]
            if (tail.isTba() && tail.program.end_time > rangeEnd) {
                replacement.add(ProgramRecord(create(rangeEnd, tail.program.name,
                        tail.program.end_time - rangeEnd, tail.program.channel_id)))
            }
        }
        for (i in 0 until oldCount) {
            row.removeAt(start)
        }
        row.addAll(start, replacement)
        return EpgDiffCalculator.RowDiff(start, oldCount, replacement.size)
    }

    /** How far ahead filler programs reach: one day, in seconds. */
    private const val FILLER_SPAN_SECONDS = 24 * 60 * 60L
}
