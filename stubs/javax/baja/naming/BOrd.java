// Stand-in for the framework's BOrd class: resolves only module ords, "module://NAME/PATH", to
// entry PATH of NAME.jar in the modules folder.
package javax.baja.naming;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.function.Supplier;
import java.util.zip.ZipFile;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.zip.BZipFileEntry;

public class BOrd
{

private BOrd(String ord)
{
  this.ord = ord;
}

/** The ord for that text. */
public static BOrd make(String ord) { return new BOrd(ord); }

/**
 * Find the module file this ord names in the given modules folder.
 *
 * @throws IOException when its jar or entry is missing.
 */
public Supplier<BIFile> resolve(File modules) throws IOException
{
  String scheme = "module://";
  int slash = ord.indexOf('/', scheme.length());
  File jar = new File(modules, ord.substring(scheme.length(), slash) + ".jar");
  String entry = ord.substring(slash + 1);
  try (ZipFile zip = new ZipFile(jar)) {
    if (zip.getEntry(entry) == null) throw new FileNotFoundException(jar + " has no entry " + entry);
  }
  BIFile file = new BZipFileEntry(new FilePath(ord), jar, entry);
  return () -> file;
}

private final String ord;

}
