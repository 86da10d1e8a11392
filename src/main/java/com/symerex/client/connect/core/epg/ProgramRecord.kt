package com.symerex.client.connect.core.epg

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.ProgramData
import java.util.Objects

/**
 * Wraps ProgramData. Two records are equal when id and channel_id match, whatever the other fields
 * hold.
 */
class ProgramRecord(@JvmField var program: ProgramData) {

    constructor(startTime: Long, progId: String?, endTime: Long, channelId: String?) : this(ProgramFactory.create(startTime, progId, endTime, channelId))

    fun resolvedProgram(): ProgramData {
        // A minified program is swapped for the database copy. If that lookup returns null, the
        // minified one is kept and the lookup is retried on the next call.
        if (program.is_minified) {
            AppManager.bootstrap!!.getEpgService().epgDatabase.findProgramById(program.id)
                    ?.let {
                        program = it
                        data = it
                        programData = it
                    }
        }
        return program
    }

    /** The wrapped program, as Java callers name it. */
    fun getProgramData(): ProgramData = program

    /** The wrapped program, under the name the players use. */
    fun getProgram(): ProgramData = program

    /** The wrapped program, under the name the guide views use; kept equal to [program]. */
    @JvmField
    var data: ProgramData = program

    /** The wrapped program, under the name the cells read it by; kept equal to [program]. */
    @JvmField
    var programData: ProgramData = program

    /** The wrapped program (the same as [data]). */
    fun getData(): ProgramData = program

    /**
     * Whether the program is linear: an airing of a channel (type "program", or none given),
     * which can only be watched while it airs, rather than on-demand content.
     */
    fun isLinear(): Boolean {
        val type = program.type
        return type.isNullOrEmpty() || type.equals("program", ignoreCase = true) || type.equals("channel", ignoreCase = true)
    }

    /** A placeholder made without a channel must be given the channel of its row. */
    fun needsChannelId(): Boolean = program.channel_id.isNullOrEmpty()

    fun isTba(): Boolean {
        return program.id.startsWith("_tba_")
    }

    /** Whether the record holds a real program rather than a TBA placeholder. */
    fun hasProgram(): Boolean = !isTba()

    /**
     * The program as content, for the details and preview loaders. A placeholder (a gap filler,
     * or one rebuilt from a program's times for another row) stands for the program airing then on
     * its channel, which is looked up in the guide; null when the guide holds none.
     */
    fun getContentData(): com.symerex.client.connect.core.datasources.ContentData? {
        if (!isTba()) {
            return com.symerex.client.connect.core.datasources.ContentDataMapper.fromProgram(resolvedProgram())
        }
        val channelId = program.channel_id
        if (channelId.isNullOrEmpty()) {
            return null
        }
        val airing = AppManager.bootstrap.getEpgService().epgDatabase.findProgramAt(channelId, program.start_time * 1000L, false)
            ?: return null
        return com.symerex.client.connect.core.datasources.ContentDataMapper.fromProgram(airing)
    }

    override fun equals(other: Any?): Boolean {
        other?.let {
            if (this === other) return true
            // An exact class match is required, so a subclass instance never equals a
            // ProgramRecord.
            if (ProgramRecord::class.java != other.javaClass) return false
            val that = other as ProgramRecord
            return program.id == that.program.id &&
                    program.channel_id == that.program.channel_id
        }
        return false
    }

    /**
     * Uses the same two fields as equals, keeping hashing consistent with equality.
     */
    override fun hashCode(): Int {
        return Objects.hash(program.id, program.channel_id)
    }

    override fun toString(): String {
        return "[ID = ${program.id}, Name = ${program.name}, Channel ID = ${program.channel_id}," +
                " Type: ${program.type}, Starttime = ${program.start_time}]"
    }
}
