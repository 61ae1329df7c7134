/*
 * Declares the operations a settings storage backend must provide: inserting and updating entries,
 * reading them by string key or name as text or bytes, deleting by key or name, and `clear` and
 * `flush`. No behaviour is fixed here.
 */
package app.countryfile;

import java.util.List;

import app.model.CollectionEntity;
import app.model.Folder;

public interface SettingsStore {
  void updateEntry(Folder category);

  void insertEntries(CollectionEntity... link);

  void insertEntry(Folder link);

  List<CollectionEntity> getAllEntries();

  List<Folder> getEntries();

  CollectionEntity getEntry(String str);

  String getTextValue(String name);

  byte[] getRawValue(String key);

  String getStringValue(String key);

  String findString(String key);

  byte[] getBytesByName(String sync);

  byte[] getBlobValue(String name2);

  void deleteByKey(String key);

  void deleteByName(String name);

  void clear();

  void flush();
}
