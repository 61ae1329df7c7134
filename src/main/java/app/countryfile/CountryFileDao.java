/*
 * Declares storage operations on bookmark entries: an insert that returns a long id, three kinds
 * of delete, and reads.
 */
package app.countryfile;

import java.util.List;

import app.model.BookmarkEntry;

public interface CountryFileDao {
  long insert(BookmarkEntry bookmarkEntry);

  void deleteAll();

  void deleteById(long id);

  void deleteByCountryCode(String country);

  List<BookmarkEntry> getAll();

  List<BookmarkEntry> getByCountryCode(String country);
}
