/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package today.tokyotime.khmusicpro.yandex;

public class Stuff {
}
