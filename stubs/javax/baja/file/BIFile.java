// Stand-in for the framework's BIFile type: a file and, since the stand-in has no separate store
// classes, its own store, reading a local file.
package javax.baja.file;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BIFile
{

public BIFile(FilePath path)
{
  this.path = path;
}

/** The path of this file. */
public FilePath getFilePath() { return path; }

/** The store that holds the bytes of this file. */
public BIFile getStore() { return this; }

/** Read the bytes of this file. */
public InputStream getInputStream() throws IOException
{
  return new FileInputStream(path.toString());
}

private final FilePath path;

}
