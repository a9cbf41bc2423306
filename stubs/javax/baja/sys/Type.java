// Stand-in for the framework's Type class: a type known by its spec.
package javax.baja.sys;

public class Type
{

public Type(String typeSpec)
{
  this.typeSpec = typeSpec;
}

/** The spec that names this type. */
public String getTypeSpec() { return typeSpec; }

private final String typeSpec;

}
