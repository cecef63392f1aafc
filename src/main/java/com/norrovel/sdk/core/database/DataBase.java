/*
 * Process-wide holder for a single DataBaseManager; edit() is the entry point and creates the
 * holder lazily on first use.
 */
package com.norrovel.sdk.core.database;

public class DataBase {

  private static volatile DataBase dataBase;

  private DataBaseManager dataBaseManager;

  private DataBase(DataBaseManager dataBaseManager) {
    this.dataBaseManager = dataBaseManager;
  }

  /**
   * Both the null check and the creation run under the class lock, so concurrent first calls still
   * build only one holder and one manager.
   */
  private static DataBase get() {
    synchronized (DataBase.class) {
      if (DataBase.dataBase == null) {
        dataBase = new DataBase(new DataBaseManager());
      }
      return dataBase;
    }
  }

  private DataBaseManager getDataBaseManager() {
    return dataBaseManager;
  }

  public static DataBaseManager edit() {
    return get().getDataBaseManager();
  }

}
