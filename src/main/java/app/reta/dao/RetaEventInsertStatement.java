/*
 * Binds a RetaEvent's id and name into an INSERT OR REPLACE for reta_event. Through nullif, id 0
 * is stored as NULL, so SQLite assigns a new id, while any other id replaces the row with that id:
 * id 5 overwrites row 5.
 */
package app.reta.dao;

import com.symerex.client.reta.android.database.RetaRoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RetaEventInsertStatement extends EntityInsertionAdapter {
  public RetaEventInsertStatement(RetaRoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `reta_event` (`retaEventId`,`retaEvent`) VALUES (nullif(?, 0),?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement stmt, Object item) {
    RetaEvent entity = (RetaEvent) item;
    stmt.bindLong(1, entity.retaEventId);
    if (entity.retaEvent == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, entity.retaEvent);
    }
  }
}
