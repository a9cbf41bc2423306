// Stand-in for the framework's BFileSystem class: the local file system.
package javax.baja.file;

import java.io.File;

public class BFileSystem
{

public static final BFileSystem INSTANCE = new BFileSystem();

/** The path of a local file. */
public FilePath localFileToPath(File file) { return new FilePath(file.getPath()); }

/** The local file at that path. */
public BIFile findFile(FilePath path) { return new BIFile(path); }

}
