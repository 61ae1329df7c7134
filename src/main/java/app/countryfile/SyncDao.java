/*
 * Declares the data access operations a sync store must implement for image records and `Row`
 * items: insert, update, lookup by id, parent or name, and delete. Behaviour depends on the
 * implementing class.
 */
package app.countryfile;

import java.util.List;

import app.model.ImageEntity;
import app.model.Row;
import app.sqlite.SqlQuery;

public interface SyncDao {
  long insertRecord(ImageEntity record);

  void updateRecord(ImageEntity record);

  void updateLinks(long name, Long blob, Long label);

  void deleteRecordById(long id);

  void deleteRecordsById(long id);

  void clear();

  List<ImageEntity> getAllRecords();

  ImageEntity getRecordById(long id);

  ImageEntity findRecord(long id);

  byte[] getBytesByKey(String key);

  byte[] getBytes();

  void insertLabel(Long id, String name);

  long insertItemId(Row item);

  List<ImageEntity> getItemsByParent(long parentId);

  List<ImageEntity> getRecords(long id);

  List<Row> getItemsByName(String name);

  /**
   * Takes a caller-built `SqlQuery` rather than plain arguments, so the caller supplies the
   * complete query.
   */
  Row getItemByQuery(SqlQuery str);

  void insertItem(Row row);

  List<Row> getAllItems();

  void deleteByOwner(long ownerId);

  void removeById(long id);
}
