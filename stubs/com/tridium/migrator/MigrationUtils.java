// Stand-in for the framework's MigrationUtils class.
package com.tridium.migrator;

import java.util.logging.Logger;

public class MigrationUtils
{

/** Log a message at INFO to the "migration" logger. */
public static void logInfo(String message)
{
  Logger.getLogger("migration").info(message);
}

}
