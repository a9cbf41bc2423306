// Stand-in for the framework's BObject class.
package javax.baja.sys;

public abstract class BObject
{

/** The type of this object. */
public abstract Type getType();

}
