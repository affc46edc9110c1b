/*
 * Holds one public, mutable static key string that can be reassigned at runtime.
 */
package app.clean;

public class ApiKeys {

    public static String key = "YOUR_API_KEY";
}
