package eventstore

import com.google.android.datatransport.Encoding

/**
 * The database of analytics events waiting to be sent: the table "events", whose rows count
 * their send attempts in "num_attempts".
 */
object EventStore {

    /** The encoding events are stored in unless they name one. */
    @JvmField
    val DEFAULT_ENCODING: Encoding = Encoding.of("proto")

    /** One step run on the event database (an android.database.sqlite.SQLiteDatabase). */
    fun interface Operation {
        fun apply(input: Any?): Any?
    }
}
