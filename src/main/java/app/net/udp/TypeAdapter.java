package app.net.udp;

import java.lang.reflect.Method;

/**
 * Object instance method adapter container
 */
public class TypeAdapter {
    /**
     * Holds the reflected read and write methods used for one target class.
     */
    public Class targetClass;
    public byte mode;
    public Method readMethod;
    public Method writeMethod;
}
