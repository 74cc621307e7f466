/*
 * Stand-in for EasyPhotos' image engine (minified name; the library is not served). The album
 * stand-in shows no pictures, so the engine only has to exist.
 */
package d.j.a;

public class c_2 {
    private static final c_2 instance = new c_2();

    public static c_2 d() {
        return instance;
    }
}
