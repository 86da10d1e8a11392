package app.reta.dao;

import com.symerex.client.reta.android.database.RetaRoomDatabase;

import m3.m_2;

public final class RetaEventDeleteByNameStatement extends m_2 {
  public RetaEventDeleteByNameStatement(RetaRoomDatabase database) {
    super(database);
  }

  @Override
  public final String b() {
    // "= ?" never matches NULL, so a null name deletes no rows.
    final String query = "DELETE FROM RETA_EVENT WHERE retaEvent = ?";
    return query;
  }
}
