// Stand-in for the framework's BPassword class; the migrators only pass it on.
package javax.baja.security;

public class BPassword
{
}
