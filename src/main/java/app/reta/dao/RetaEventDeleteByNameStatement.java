/*
 * Supplies the reusable statement that deletes every reta_event row whose retaEvent equals the
 * single bound name; callers acquire it, bind parameter 1, execute it and release it.
 */
package app.reta.dao;

import com.symerex.client.reta.android.database.RetaRoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class RetaEventDeleteByNameStatement extends SharedSQLiteStatement {
  public RetaEventDeleteByNameStatement(RetaRoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String query = "DELETE FROM RETA_EVENT WHERE retaEvent = ?";
    return query;
  }
}
