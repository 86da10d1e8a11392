package programs

import com.symerex.client.connect.core.datasources.ContentData

/** One row of the filtered live screen: the programs of a span of time, under its [title]. */
class ProgramWindow(@JvmField val title: String, @JvmField val programs: ArrayList<ContentData>)
