/*
 * Holds one category with an id, name and image, plus its list of CategoryChild entries.
 * setChildren keeps the caller's list object itself, and children stays null until it is set, a
 * case NavMenuAdapter counts as zero children.
 */
package com.syviren.catalog;

import java.util.ArrayList;

public class CategoryGroup {
	String id;
	 String name;
	 
	 String image;
	 
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	private ArrayList<CategoryChild> children;
	 
	public void setChildren(ArrayList<CategoryChild> children){
		this.children=children;
	}
	
	public ArrayList<CategoryChild> getChildren(){
		return this.children;
	}
	
	public void setId(String id){
		this.id=id;
	}
	
	public String getId(){
		return this.id;
	}
	
	public void setName(String name){
		this.name=name;
	}
	
	public String getName(){
		return this.name;
	}
}
