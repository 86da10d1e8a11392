/*
 * Supplies the statement that deletes reta_event's counter row from sqlite_sequence, which
 * deleteAllEvents runs after emptying the table so new ids start over.
 */
package app.reta.dao;

import com.symerex.client.reta.android.database.RetaRoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class RetaEventSequenceResetStatement extends SharedSQLiteStatement {
  public RetaEventSequenceResetStatement(RetaRoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String query = "DELETE FROM sqlite_sequence WHERE name='reta_event'";
    return query;
  }
}
