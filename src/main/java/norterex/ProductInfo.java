/*
 * Supplies the product name shown in the window title.
 */
package norterex;

public final class ProductInfo {

    private ProductInfo() {
    }

    public static String getName() {
        return "Norterex";
    }
}
