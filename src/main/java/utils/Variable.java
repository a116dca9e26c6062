/*
 * Plain static fields; each reads zero until something assigns it.
 */
package utils;

/**
 * Screen size and density, filled by BaseActivity from the display metrics.
 */
public class Variable {
    public static int WIDTH;
    public static int HEIGHT;
    public static float DESITY;
}
