package app.reta.dao;

import com.symerex.client.reta.android.database.RetaRoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class RetaEventTrimStatement extends SharedSQLiteStatement {
  public RetaEventTrimStatement(RetaRoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // Removes the rows with the lowest ids first, up to the bound count.
    final String query = "DELETE FROM RETA_EVENT WHERE retaEventId IN (SELECT retaEventId FROM RETA_EVENT ORDER BY retaEventId ASC LIMIT ?)";
    return query;
  }
}
