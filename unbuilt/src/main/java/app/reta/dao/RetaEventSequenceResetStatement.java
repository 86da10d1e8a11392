package app.reta.dao;

import com.symerex.client.reta.android.database.RetaRoomDatabase;

import m3.m_2;

public final class RetaEventSequenceResetStatement extends m_2 {
  public RetaEventSequenceResetStatement(RetaRoomDatabase database) {
    super(database);
  }

  @Override
  public final String b() {
    // Drops only the AUTOINCREMENT counter; rows stay, and new ids continue after the largest id
    // present.
    final String query = "DELETE FROM sqlite_sequence WHERE name='reta_event'";
    return query;
  }
}
