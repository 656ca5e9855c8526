/*
 * Holds a single order number string, readable but not settable.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;

public class OrderNo implements Serializable {
    private String orderNumber;

    public String getOrderNumber() {
        return orderNumber;
    }
}
