package net.ralrazo.dataaccess;

/**
 * This enumeration is used to support conversion between config and program
 * based type
 */
public enum DataAccessType
{
  /**
   * Per the class note, config values are converted to these names, so renaming a constant changes
   * which settings are accepted.
   */
  FILE, MYSQL
}
