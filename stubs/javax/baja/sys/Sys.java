// Stand-in for the framework's Sys class.
package javax.baja.sys;

import java.io.File;

public class Sys
{

/** The type of a class. */
public static Type loadType(Class<?> cls) { return new Type(cls.getName()); }

/** The base that module ords resolve against: the modules folder under niagara.home. */
public static File getBajaModule()
{
  return new File(System.getProperty("niagara.home"), "modules");
}

}
