/*
 * Stores and reads rows of the `countryFile` table as `BookmarkEntry` objects. The constructor
 * builds one insert adapter and three reusable delete statements, all tied to the same `database`,
 * and the DAO methods share them. Each write method binds its arguments, then runs the statement
 * inside a transaction that is marked successful only if execution returns normally. Each read
 * method runs a query, maps cursor rows field by field into new entries, and closes the cursor and
 * releases its arguments in `finally`.
 */
package app.countryfile;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ReusableStatement;
import app.dispatch.QueryArgs;
import app.dispatch.TableInit;
import app.dispatch.StatementWriter;
import app.model.BookmarkEntry;
import app.sqlite.SqlStatement;
import util.CursorColumns;
import util.CursorQueries;

@SuppressWarnings("unchecked")
public final class CountryFileDaoImpl implements CountryFileDao {
  public final TableInit database;

  /**
   * Holds the insert SQL and the rules for binding an entry's five fields in column order.
   */
  public final StatementWriter<BookmarkEntry> insertionAdapter;

  /**
   * Created once in the constructor and reused on each call: `acquire` hands out a statement and
   * the caller must `release` it when done.
   */
  public final ReusableStatement deleteAllStatement;

  public final ReusableStatement deleteByIdStatement;

  public final ReusableStatement deleteByCountryStatement;

  public CountryFileDaoImpl(final TableInit database) {
    this.database = database;
    this.insertionAdapter = new StatementWriter<BookmarkEntry>(database) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite assigns a new rowid. A nonzero id
        // such as 7 keeps its value, and `OR REPLACE` then overwrites any existing row with id 7
        // instead of failing.
        return "INSERT OR REPLACE INTO `countryFile` (`id`,`countryCode`,`fileName`,`content`,`pcUid`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bindStatement(SqlStatement statement, BookmarkEntry value) {
        // Parameter indexes 1 to 5 must follow the column list in the SQL above; changing either
        // one alone misplaces values.
        statement.bindLong(1, value.id);
        if (value.countryCode == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.countryCode);
        }
        if (value.fileName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.fileName);
        }
        if (value.content == null) {
          statement.bindNull(4);
        } else {
          statement.bindBlob(4, value.content);
        }
        if (value.pcUid == null) {
          statement.bindNull(5);
        } else {
          // `pcUid` is unboxed only after the null check, so a null never reaches `bindLong`.
          statement.bindLong(5, value.pcUid);
        }
      }
    };
    this.deleteAllStatement = new ReusableStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM countryFile";
      }
    };
    this.deleteByIdStatement = new ReusableStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM countryFile WHERE id=?";
        return _query;
      }
    };
    this.deleteByCountryStatement = new ReusableStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM countryFile WHERE countryCode=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final BookmarkEntry bookmarkEntry) {
    long _result;
    // Both checks run before `beginTransaction`, so a failing check leaves no transaction open.
    database.assertNotSuspendingTransaction();
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // If `executeInsert` throws, `setTransactionSuccessful` is skipped, and `endTransaction`
      // closes the transaction without marking it successful.
      _result = insertionAdapter.executeInsert(bookmarkEntry);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The statement is acquired outside the `try` but released in `finally` after the transaction
    // ends, so it is returned even when execution throws.
    final SqlStatement _stmt = deleteAllStatement.acquire();
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void deleteById(final long id) {
    database.assertNotSuspendingTransaction();
    final SqlStatement _stmt = deleteByIdStatement.acquire();
    int _argIndex = 1;
    // Arguments are bound before the transaction starts; the SQL has a single placeholder, so
    // index 1 is the only one used.
    _stmt.bindLong(_argIndex, id);
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByCountryCode(final String country) {
    database.assertNotSuspendingTransaction();
    final SqlStatement _stmt = deleteByCountryStatement.acquire();
    int _argIndex = 1;
    // A null country binds NULL, and `countryCode=NULL` is never true in SQL, so this deletes
    // nothing. It does not remove rows whose code is null.
    if (country == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, country);
    }
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByCountryStatement.release(_stmt);
    }
  }

  @Override
  public List<BookmarkEntry> getAll() {
    final String _sql = "SELECT * FROM countryFile";
    // The second argument is the placeholder count, here 0 because the SQL has no parameters.
    final QueryArgs _statement = QueryArgs.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = CursorQueries.query(database, _statement, false, null);
    try {
      // Column positions are looked up once by name, not once per row, so the mapping stays
      // correct even if the `SELECT *` column order changes.
      final int _cursorIndexOfId = CursorColumns.columnIndex(_cursor, "id");
      final int _cursorIndexOfCountryCode = CursorColumns.columnIndex(_cursor, "countryCode");
      final int _cursorIndexOfFileName = CursorColumns.columnIndex(_cursor, "fileName");
      final int _cursorIndexOfContent = CursorColumns.columnIndex(_cursor, "content");
      final int _cursorIndexOfPcUid = CursorColumns.columnIndex(_cursor, "pcUid");
      // The list is sized to the row count up front; an empty table yields an empty list, never
      // null.
      final List<BookmarkEntry> _result = new ArrayList<BookmarkEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookmarkEntry _item;
        _item = new BookmarkEntry();
        // `id` is read without a null check because the field is a primitive long.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _item.countryCode = null;
        } else {
          _item.countryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          // `content` is copied out as a byte array; a NULL column stays null rather than becoming
          // an empty array.
          _item.content = _cursor.getBlob(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfPcUid)) {
          _item.pcUid = null;
        } else {
          _item.pcUid = _cursor.getLong(_cursorIndexOfPcUid);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query arguments are released, and both happen even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookmarkEntry> getByCountryCode(final String country) {
    // Results are sorted by `fileName`. As with the delete, a null country matches no rows and
    // returns an empty list.
    final String _sql = "SELECT * FROM countryFile WHERE countryCode=? ORDER BY fileName";
    // Declares one placeholder, which the branch below fills at index 1.
    final QueryArgs _statement = QueryArgs.acquire(_sql, 1);
    int _argIndex = 1;
    if (country == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, country);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = CursorQueries.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorColumns.columnIndex(_cursor, "id");
      final int _cursorIndexOfCountryCode = CursorColumns.columnIndex(_cursor, "countryCode");
      final int _cursorIndexOfFileName = CursorColumns.columnIndex(_cursor, "fileName");
      final int _cursorIndexOfContent = CursorColumns.columnIndex(_cursor, "content");
      final int _cursorIndexOfPcUid = CursorColumns.columnIndex(_cursor, "pcUid");
      final List<BookmarkEntry> _result = new ArrayList<BookmarkEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookmarkEntry _item;
        _item = new BookmarkEntry();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _item.countryCode = null;
        } else {
          _item.countryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getBlob(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfPcUid)) {
          _item.pcUid = null;
        } else {
          _item.pcUid = _cursor.getLong(_cursorIndexOfPcUid);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
