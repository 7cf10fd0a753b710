/*
 * STAND-IN for androidx.hilt:hilt-work, which no registry here serves (see README). Marks a worker
 * whose assisted factory Hilt registers (background/SyncWorker_HiltModule).
 */
package androidx.hilt.work;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface HiltWorker {
}
