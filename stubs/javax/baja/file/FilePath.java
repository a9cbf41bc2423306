// Stand-in for the framework's FilePath class: the path of a file as text.
package javax.baja.file;

public class FilePath
{

public FilePath(String path)
{
  this.path = path;
}

/** The path as text. */
@Override
public String toString() { return path; }

private final String path;

}
