/*
 * Stores one vehicle record as independent fields, each with a setter and getter. A getter returns
 * whatever its setter last stored, or null for a string field never set. The id and userId fields
 * are separate, and no code here links either one to the other fields.
 */
package com.syviren.model;

/**
 * Plain holder for one vehicle's attributes. Year, mileage and the rest are strings, so nothing
 * here checks or converts them. Quantity and position are the only numbers and stay 0 until set.
 */
public class ProductData {
	String brand;
	String model;
	String year;
	String engine;
	String color;
	String mileage;
	String fuel;
	String transmission;
	String make;
	/**
	 * modelName is distinct from model, as make is from brand; setting one never changes the
	 * other.
	 */
	String modelName;
	String trim;
	String type;
	String userId;
	String id;
	/**
	 * position is package-visible, so classes in com.syviren.model can write it directly, while
	 * quantity is private and changes only through setQuantity.
	 */
	int position;
	
	private int quantity;

	public int getQuantity() {
		return quantity;
	}

	/**
	 * Any int is accepted, including zero and negative values, since no range is enforced.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setEngine(String engine){
		this.engine=engine;
	}
	
	public String getEngine(){
		return engine;
	}
	
	public void setBrand(String brand){
		this.brand=brand;
	}
	
	public String getBrand(){
		return brand;
	}
	

	public void setModel(String model){
		this.model=model;
	}
	
	public String getModel(){
		return model;
	}
	

	public void setYear(String year){
		this.year=year;
	}
	
	public String getYear(){
		return year;
	}
	
	public void setColor(String color){
		this.color=color;
	}
	
	public String getColor(){
		return color;
	}
	
	public void setMileage(String mileage){
		this.mileage=mileage;
	}
	
	public String getMileage(){
		return mileage;
	}
	
	public void setFuel(String fuel){
		this.fuel=fuel;
	}
	
	public String getFuel(){
		return fuel;
	}
	
	public void setTransmission(String transmission){
		this.transmission=transmission;
	}
	
	public String getTransmission(){
		return transmission;
	}
	
	public void setPosition(int position){
		this.position=position;
	}
	
	public int getPosition(){
		return position;
	}
	
	public void setMake(String make){
		this.make=make;
	}
	
	public String getMake(){
		return make;
	}
	
	public void setModelName(String modelName){
		this.modelName=modelName;
	}
	
	public String getModelName(){
		return modelName;
	}
	
	public void setTrim(String trim){
		this.trim=trim;
	}
	
	public String getTrim(){
		return trim;
	}
	
	public void setType(String type){
		this.type=type;
	}
	
	public String getType(){
		return type;
	}
	
	public void setUserId(String userId){
		this.userId=userId;
	}
	
	public void setId(String id){
		this.id=id;
	}

	public String getUserId(){
		return userId;
	}

	public String getId(){
		return id;
	}
}
