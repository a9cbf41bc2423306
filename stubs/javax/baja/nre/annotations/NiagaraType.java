// Stand-in for the framework's NiagaraType annotation, which registers a class as a type.
package javax.baja.nre.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NiagaraType
{
}
