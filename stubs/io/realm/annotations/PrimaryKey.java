// Stand-in for Realm's @PrimaryKey (Realm's native database can't run on this JVM): marks the
// field that the in-memory store in stubs/io/realm keys objects by.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
