/*
 * Holds the details of one product as plain strings: SKU, description, image and thumbnail URLs,
 * rating, stock, weight and price text. It also holds vehicle model and make, a year range, engine
 * size, fuel type, tyre size and location. Every field starts null and changes only through its
 * setter. No value is parsed or checked, so numeric-looking fields such as stock, weight or rating
 * keep exactly the text they were given.
 */
package com.syviren.catalog;

public class ProductDetail {
	
	String sku;
    String description;
    String imageUrl;
    String thumbUrl;
    String rating;
    String stock;
    String weight;
    /**
     * Price is kept as display text, so any currency sign or formatting in it stays as given.
     */
    String priceText;
    
    
    String modelName;
	
	String makeName;
	
	/**
	 * yearFrom and yearTo are stored separately; nothing here keeps yearFrom at or before yearTo,
	 * or checks that either is a year.
	 */
	String yearFrom;
	
	String yearTo;
	
	String engineSize;
	String fuelType;

	/**
	 * tyreSize sits beside the vehicle fields, and all of them can stay null for a product that
	 * never has them set.
	 */
	String tyreSize;
	
	String location;
	
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getPriceText() {
		return priceText;
	}
	public void setLocation(String location){
		this.location=location;
		
	}
	public String getModelName() {
		return modelName;
	}
	public void setPriceText(String priceText) {
		this.priceText = priceText;
	}
	public String getMakeName() {
		return makeName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getYearFrom() {
		return yearFrom;
	}
	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}
	public String getYearTo() {
		return yearTo;
	}
	public void setYearFrom(String yearFrom) {
		this.yearFrom = yearFrom;
	}
	public String getEngineSize() {
		return engineSize;
	}
	public void setYearTo(String yearTo) {
		this.yearTo = yearTo;
	}
	public String getFuelType() {
		return fuelType;
	}
	public void setEngineSize(String engineSize) {
		this.engineSize = engineSize;
	}
	public String getTyreSize() {
		return tyreSize;
	}
	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}
	public void setTyreSize(String tyreSize) {
		this.tyreSize = tyreSize;
	}
	
	
}
