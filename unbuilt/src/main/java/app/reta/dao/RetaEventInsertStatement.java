package app.reta.dao;

import com.symerex.client.reta.android.database.RetaRoomDatabase;

import m3.c_2;
import q3.e_2;

public final class RetaEventInsertStatement extends c_2 {
  public RetaEventInsertStatement(RetaRoomDatabase database) {
    super(database);
  }

  @Override
  public final String b() {
    // An id of 0 is stored as NULL, so SQLite assigns a new id; any other id replaces the row with
    // that id.
    return "INSERT OR REPLACE INTO `reta_event` (`retaEventId`,`retaEvent`) VALUES (nullif(?, 0),?)";
  }

  @Override
  public final void d(e_2 stmt, Object item) {
    RetaEvent entity = (RetaEvent) item;
    stmt.M(1, entity.retaEventId);
    if (entity.retaEvent == null) {
      stmt.l0(2);
    } else {
      stmt.m(2, entity.retaEvent);
    }
  }
}
