/*
 * Holds one payment method as four strings. Each string stays null until its setter runs, so
 * readers of getCode, getTitle or getImage must allow for null.
 */
package com.syviren.checkout.payment.model;

/**
 * One entry of the payment/methods reply: the code posted back when it is chosen, the title shown
 * in the list, the logo URL (empty means no logo) and the server's sort order.
 */
public class PaymentMethod {
    private String code;
    private String title;
    private String image;
    private String sortOrder;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
