/*
 * Holds every row of the parts list in one class, whatever its kind, and viewType selects the
 * kind. Each constructor fills one group of fields and takes viewType from its last argument, so
 * callers must pass the number that matches the constructor they use; nothing here checks it.
 * Getters for another kind's group return null or 0, so readers should switch on getViewType
 * before reading. The no-argument constructor leaves viewType at 0 with every string null except
 * groupId.
 */
package com.syviren.home.data;

/**
 * One row of the flattened vehicle-parts list. viewType says which group of fields the row
 * fills: 0 a main part, 1 an after-market entry, 2 a superseded entry. Fields of the other
 * groups stay null (ints 0), except the group id, which every row sends with a wishlist add.
 */
public class PartItem {
    int viewType;

    // main part (viewType 0)
    int key;
    /**
     * groupId starts as an empty string rather than null, and only the main-part constructor
     * replaces it, so superseded and after-market rows never return null from getGroupId.
     */
    String productId, partNumber, partName, partImage, description, partIndex, quantity, price, groupId = "";

    // superseded entry (viewType 2)
    int superIndex;
    String supersededPartId, supersededPartNumber, superPartName, superDescription, superPrice, superStockStatus;

    // after-market entry (viewType 1)
    int afterIndex;
    String afterMarketPartId, afterMarketPartNumber, afterPartName, afterDescription, afterPrice, afterStockStatus;

    public PartItem() {
    }

    /**
     * The arguments are stored in the order given; a viewType other than 0 makes the row read as
     * another kind whose fields are all empty.
     */
    public PartItem(int key, String productId, String partNumber, String partName, String partImage, String description,
                    String partIndex, String quantity, String price, String groupId, int viewType) {
        this.key = key;
        this.productId = productId;
        this.partNumber = partNumber;
        this.partName = partName;
        this.partImage = partImage;
        this.description = description;
        this.partIndex = partIndex;
        this.quantity = quantity;
        this.price = price;
        this.groupId = groupId;
        this.viewType = viewType;
    }

    /**
     * Superseded entry: the id comes before the index. The manufacturer is kept as the row's
     * part name.
     */
    public PartItem(String supersededPartId, int superIndex, String partNo, String manufacturer, String description,
                    String price, String quantity, int viewType) {
        this.supersededPartId = supersededPartId;
        this.superIndex = superIndex;
        this.supersededPartNumber = partNo;
        this.superPartName = manufacturer;
        this.superDescription = description;
        this.superPrice = price;
        // The quantity argument becomes the stock status text, matching what getStockStatus
        // returns for a main part.
        this.superStockStatus = quantity;
        this.viewType = viewType;
    }

    /**
     * After-market entry: the index comes before the id. The manufacturer is kept as the row's
     * part name.
     */
    public PartItem(int afterIndex, String afterMarketPartId, String partNo, String manufacturer, String description,
                    String price, String quantity, int viewType) {
        this.afterIndex = afterIndex;
        this.afterMarketPartId = afterMarketPartId;
        this.afterMarketPartNumber = partNo;
        this.afterPartName = manufacturer;
        this.afterDescription = description;
        this.afterPrice = price;
        this.afterStockStatus = quantity;
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Only the main-part constructor sets key, so other rows return 0.
     */
    public int getKey() {
        return key;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Only the product id and the superseded id have setters, so every other field is fixed once
     * the constructor has run.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getPartName() {
        return partName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The quantity in stock as sent by the server; "0" means out of stock.
     */
    public String getStockStatus() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Returns 0 for rows not built as superseded entries, which cannot be told apart from a real
     * index 0 without checking viewType.
     */
    public int getSuperIndex() {
        return superIndex;
    }

    public String getSupersededPartId() {
        return supersededPartId;
    }

    public void setSupersededPartId(String supersededPartId) {
        this.supersededPartId = supersededPartId;
    }

    public String getSupersededPartNumber() {
        return supersededPartNumber;
    }

    public String getSuperPartName() {
        return superPartName;
    }

    public String getSuperDescription() {
        return superDescription;
    }

    public String getSuperPrice() {
        return superPrice;
    }

    public String getSuperStockStatus() {
        return superStockStatus;
    }

    /**
     * As with superIndex, 0 also comes back for rows of the other two kinds.
     */
    public int getAfterIndex() {
        return afterIndex;
    }

    public String getAfterMarketPartId() {
        return afterMarketPartId;
    }

    public String getAfterMarketPartNumber() {
        return afterMarketPartNumber;
    }

    public String getAfterPartName() {
        return afterPartName;
    }

    public String getAfterDescription() {
        return afterDescription;
    }

    public String getAfterPrice() {
        return afterPrice;
    }

    public String getAfterStockStatus() {
        return afterStockStatus;
    }
}
