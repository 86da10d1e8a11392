/*
 * Stores and queries event rows in the reta_event table through Room. Each write runs inside a
 * begin, setTransactionSuccessful, end sequence, so an exception skips the success mark and the
 * change is rolled back. Each read runs one query and closes its cursor in a finally block.
 * Reusable statements come from the four helpers built in the constructor and are released after
 * use, while deleteByNames and deleteAllEvents compile statements on each call. deleteAllEvents
 * also clears the table's sqlite_sequence row, which getLastSequence reads back.
 */
package app.reta.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.symerex.client.reta.android.database.RetaRoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RetaEventDaoImpl implements RetaEventDao {
  public final RoomDatabase database;

  public final RetaEventInsertStatement insertStatement;

  public final RetaEventDeleteByNameStatement deleteByNameStatement;

  public final RetaEventTrimStatement trimStatement;

  public final RetaEventSequenceResetStatement resetSequenceStatement;

  /**
   * All helpers are built over the same database passed in, so their statements take part in this
   * DAO's transactions.
   */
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
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The statement is released in the inner finally even if binding or executing throws, so it
      // can be handed out again; the outer finally then ends the transaction without the success
      // mark, undoing the insert.
      final SupportSQLiteStatement stmt = insertStatement.acquire();
      try {
        insertStatement.bind(stmt, event);
        stmt.executeInsert();
      } finally {
        insertStatement.release(stmt);
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public final void deleteOldest() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = trimStatement.acquire();
    int _argIndex = 1;
    // Binds 10 to the trim query's LIMIT, so one call removes at most the ten rows with the lowest
    // retaEventId; with fewer rows it removes them all.
    stmt.bindLong(_argIndex, 10);
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      trimStatement.release(stmt);
    }
  }

  @Override
  public final ArrayList<RetaEvent> getRecentEvents(int limit) {
    // Ascending id order returns the lowest ids: limit 3 over ids 4, 7, 9 and 12 gives 4, 7 and 9.
    final String _sql = "SELECT * FROM RETA_EVENT ORDER BY retaEventId LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfRetaEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "retaEventId");
      final int _cursorIndexOfRetaEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "retaEvent");
      final ArrayList<RetaEvent> _result = new ArrayList<RetaEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RetaEvent _item;
        final int _tmpRetaEventId;
        _tmpRetaEventId = _cursor.getInt(_cursorIndexOfRetaEventId);
        final String _tmpRetaEvent;
        // A NULL retaEvent column stays null, matching how the insert binds a null name.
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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      // An empty result yields 0 instead of failing.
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
    database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM RETA_EVENT WHERE retaEvent In (");
    final int _inputSize = eventNames.size();
    // One placeholder is added per element, so two names give "In (?,?)", and the loop binds them
    // in the same order from index 1; a null element binds NULL, which never matches under IN.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : eventNames) {
      if (_item == null) {
        stmt.bindNull(_argIndex);
      } else {
        stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public final void deleteByName(String eventName) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = deleteByNameStatement.acquire();
    int _argIndex = 1;
    // A null name binds NULL, and since "= NULL" is never true that call deletes nothing.
    if (eventName == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, eventName);
    }
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByNameStatement.release(stmt);
    }
  }

  @Override
  public final void deleteAllEvents() {
    database.assertNotSuspendingTransaction();
    // All reta_event rows are removed, then the sequence counter row.
    final SupportSQLiteStatement deleteStmt = database.compileStatement("DELETE FROM RETA_EVENT");
    final SupportSQLiteStatement stmt = resetSequenceStatement.acquire();
    // Both deletes share one transaction, so the id counter is reset only if the rows are removed
    // too; afterwards new ids start over.
    database.beginTransaction();
    try {
      deleteStmt.executeUpdateDelete();
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      resetSequenceStatement.release(stmt);
    }
  }

  @Override
  public final int getLastSequence() {
    // Returns seq from the first sqlite_sequence row, or 0 when that table has no rows.
    final String _sql = "SELECT seq from sqlite_sequence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = database.query(_statement);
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
