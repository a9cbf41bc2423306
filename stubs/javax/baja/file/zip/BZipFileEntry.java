// Stand-in for the framework's BZipFileEntry class: an entry of a zip or jar file.
package javax.baja.file.zip;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;

public class BZipFileEntry
  extends BIFile
{

public BZipFileEntry(FilePath path, File zip, String entry)
{
  super(path);
  this.zip = zip;
  this.entry = entry;
}

/** Read the bytes of the entry. */
@Override
public InputStream getInputStream() throws IOException
{
  try (ZipFile file = new ZipFile(zip)) {
    return new ByteArrayInputStream(file.getInputStream(file.getEntry(entry)).readAllBytes());
  }
}

private final File zip;
private final String entry;

}
