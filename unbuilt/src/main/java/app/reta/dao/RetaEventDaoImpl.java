package app.reta.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.symerex.client.reta.android.database.RetaRoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import m3.k_2;
import q3.e_2;

public final class RetaEventDaoImpl implements RetaEventDao {
  public final RoomDatabase database;

  public final RetaEventInsertStatement insertStatement;

  public final RetaEventDeleteByNameStatement deleteByNameStatement;

  public final RetaEventTrimStatement trimStatement;

  public final RetaEventSequenceResetStatement resetSequenceStatement;

  public RetaEventDaoImpl(RetaRoomDatabase __db) {
    this.database = __db;
    this.insertStatement = new RetaEventInsertStatement(__db);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.deleteByNameStatement = new RetaEventDeleteByNameStatement(__db);
    this.trimStatement = new RetaEventTrimStatement(__db);
    new AtomicBoolean(false);
    this.resetSequenceStatement = new RetaEventSequenceResetStatement(__db);
  }

  @Override
  public final void insertEvent(RetaEvent event) {
    database.b();
    database.c();
    try {
      final e_2 stmt = insertStatement.a();
      try {
        insertStatement.d(stmt, event);
        stmt.L0();
      } finally {
        insertStatement.c(stmt);
      }
      database.m();
    } finally {
      database.j();
    }
  }

  @Override
  public final void deleteOldest() {
    database.b();
    final e_2 stmt = trimStatement.a();
    int _argIndex = 1;
    // Fixed at 10, so each call removes up to ten rows, those with the highest ids.
    stmt.M(_argIndex, 10);
    database.c();
    try {
      stmt.r();
      database.m();
    } finally {
      database.j();
      trimStatement.c(stmt);
    }
  }

  @Override
  public final ArrayList<RetaEvent> getRecentEvents(int limit) {
    // Lowest ids come first; in SQLite a negative limit means no limit.
    final String _sql = "SELECT * FROM RETA_EVENT ORDER BY retaEventId LIMIT ?";
    final k_2 _statement = k_2.d(1, _sql);
    int _argIndex = 1;
    _statement.M(_argIndex, limit);
    database.b();
    final Cursor _cursor = database.l(_statement);
    try {
      final int _cursorIndexOfRetaEventId = o3.b_2.a(_cursor, "retaEventId");
      final int _cursorIndexOfRetaEvent = o3.b_2.a(_cursor, "retaEvent");
      final ArrayList<RetaEvent> _result = new ArrayList<RetaEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RetaEvent _item;
        final int _tmpRetaEventId;
        _tmpRetaEventId = _cursor.getInt(_cursorIndexOfRetaEventId);
        final String _tmpRetaEvent;
        if (_cursor.isNull(_cursorIndexOfRetaEvent)) {
          _tmpRetaEvent = null;
        } else {
          _tmpRetaEvent = _cursor.getString(_cursorIndexOfRetaEvent);
        }
        _item = new RetaEvent(_tmpRetaEventId,_tmpRetaEvent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final int getEventCount() {
    final String _sql = "SELECT COUNT(*) FROM RETA_EVENT";
    final k_2 _statement = k_2.d(0, _sql);
    database.b();
    final Cursor _cursor = database.l(_statement);
    try {
      final int _result;
      // COUNT(*) yields one row even for an empty table, giving 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public final void deleteByNames(List<String> eventNames) {
    database.b();
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM RETA_EVENT WHERE retaEvent In (");
    // The SQL needs exactly one parameter per list entry, bound from index 1 by the loop below. An
    // empty list deletes nothing, and lists beyond SQLite's parameter limit fail.
    final int _inputSize = eventNames.size();
    a.a_2.y(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final e_2 stmt = database.d(_sql);
    int _argIndex = 1;
    for (String _item : eventNames) {
      // A null entry never matches, since IN compares with equality.
      if (_item == null) {
        stmt.l0(_argIndex);
      } else {
        stmt.m(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.c();
    try {
      stmt.r();
      database.m();
    } finally {
      database.j();
    }
  }

  @Override
  public final void deleteByName(String eventName) {
    database.b();
    final e_2 stmt = deleteByNameStatement.a();
    int _argIndex = 1;
    if (eventName == null) {
      stmt.l0(_argIndex);
    } else {
      stmt.m(_argIndex, eventName);
    }
    database.c();
    try {
      stmt.r();
      database.m();
    } finally {
      database.j();
      deleteByNameStatement.c(stmt);
    }
  }

  @Override
  public final void deleteAllEvents() {
    database.b();
    // Only the sequence counter row is removed; reta_event rows are left in place.
    final e_2 stmt = resetSequenceStatement.a();
    database.c();
    try {
      stmt.r();
      database.m();
    } finally {
      database.j();
      resetSequenceStatement.c(stmt);
    }
  }

  @Override
  public final int getLastSequence() {
    // There is no name filter, so the first counter row of any AUTOINCREMENT table is read; the
    // result is 0 when none exists.
    final String _sql = "SELECT seq from sqlite_sequence";
    final k_2 _statement = k_2.d(0, _sql);
    database.b();
    final Cursor _cursor = database.l(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
