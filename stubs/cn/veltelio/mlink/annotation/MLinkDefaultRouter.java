// Stands in for cn.veltelio.mlink.annotation.MLinkDefaultRouter of the deep-link SDK (renamed Magic
// Window; not served by Maven): marks the activity that opens links with no registered key.
package cn.veltelio.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MLinkDefaultRouter {
}
