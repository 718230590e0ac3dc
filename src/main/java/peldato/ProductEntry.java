/*
 * Describes one product on sale: its id and whether it has been bought.
 */
package peldato;

final class ProductEntry {

    String productId;
    boolean bought;
}
