/*
 * Holds one selectable filter entry. FilterFragment fills filterId, filterGroupId and name for
 * brand entries, and carMakeId and carMake for car entries. It then reads the selected flag, which
 * starts false, so an entry counts as chosen only after setSelected(true), and joins the chosen
 * ids into comma-separated strings.
 */
package com.syviren.catalog;

public class FilterItem {
	String filterId;
	 String filterGroupId;
	 String name;
	 private boolean selected;
	 String carMakeId;
	 
	 String extra;
     
	 String carMake;
	 
	 

	public String getCarMakeId() {
		return carMakeId;
	}

	public void setCarMakeId(String carMakeId) {
		this.carMakeId = carMakeId;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getCarMake() {
		return carMake;
	}

	public void setCarMake(String carMake) {
		this.carMake = carMake;
	}

	public void setName(String name){
		 this.name=name;
	 }
	
	public boolean isSelected(){
		return this.selected;
	}
	
	public String getName(){
		return this.name;
	}
	public void setFilterId(String id){
		this.filterId=id;
	}
	
	public String getFilterId(){
		return this.filterId;
	}
	
	public void setFilterGroupId(String id){
		this.filterGroupId=id;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	
}
