/*
 * Closes a resource after a block of work. With no pending error, a close failure propagates;
 * otherwise it is added to cause as suppressed. A null closeable does nothing.
 */
package c4;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableKt {

   public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
      if (closeable != null) {
         if (cause == null) {
            closeable.close();
         } else {
            try {
               closeable.close();
            } catch (Throwable closeException) {
               kotlin.ExceptionsKt.addSuppressed(cause, closeException);
            }

         }
      }
   }
}
