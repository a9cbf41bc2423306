// Stand-in for the framework's FileUtil class.
package javax.baja.nre.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil
{

/** Copy a file, replacing the target. */
public static void copy(File source, File target) throws IOException
{
  Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
}

}
