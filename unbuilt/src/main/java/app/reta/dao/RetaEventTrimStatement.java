package app.reta.dao;

import com.symerex.client.reta.android.database.RetaRoomDatabase;

import m3.m_2;

public final class RetaEventTrimStatement extends m_2 {
  public RetaEventTrimStatement(RetaRoomDatabase database) {
    super(database);
  }

  @Override
  public final String b() {
    // Removes the rows with the highest ids first, up to the bound count.
    final String query = "DELETE FROM RETA_EVENT WHERE retaEventId IN (SELECT retaEventId FROM RETA_EVENT ORDER BY retaEventId DESC LIMIT ?)";
    return query;
  }
}
