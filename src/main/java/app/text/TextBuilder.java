/*
 * Wraps string concatenation. of starts a StringBuilder, and the two concat overloads join their
 * arguments with Java's + conversion. joinPath appends a path and a query to the caller's builder,
 * changing it, before returning the whole text.
 */
package app.text;

/**
 * Small StringBuilder helpers shared by the screens and services.
 */
public class TextBuilder {

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, long value) {
        return first + value;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String joinPath(StringBuilder builder, String path, String query) {
        return builder.append(path).append(query).toString();
    }
}
