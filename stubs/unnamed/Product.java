/*
 * Stand-in for the phone's in-app payment service, which can't be had here.
 */
package unnamed;

public class Product {

    private String id;

    public Product(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
