/*
 * Prints any exception's stack trace wrapped in a tagged RuntimeException.
 */
package app.clean;

public class ExceptionLogger {

    public static void log(Exception e){
        new RuntimeException("ExceptionUtil",e).printStackTrace();
    }
}
