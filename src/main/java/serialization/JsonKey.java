/*
 * Applies only to fields, and value() holds the name. For example, @JsonKey("log") on a field
 * reads and writes it as log.
 */
package serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON name a field is written and read under. Kept at run time so a serializer can read it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
    String value();
}
