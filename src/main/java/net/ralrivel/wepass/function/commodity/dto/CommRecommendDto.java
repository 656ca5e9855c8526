/*
 * Serializable value object carrying a product id and product type, both fixed by the constructor,
 * plus a question id that can be set afterwards; the type has no setter.
 */
package net.ralrivel.wepass.function.commodity.dto;

import java.io.Serializable;

public class CommRecommendDto implements Serializable {
    private String productId;
    private int productType;
    private String questionId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductType() {
        return productType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public CommRecommendDto(String productId, int productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
