/*
 * Holds one child category entry: id, parent id, image URL, thumbnail, name and description, all
 * plain strings. The setters store values as given, with nothing checked or converted, and every
 * field is null until its setter runs.
 */
package com.syviren.catalog;

public class CategoryChild {
	String id;
	String parentId;
    String imageUrl;
    String thumbnail;
    private String name;
    private String description;
	
    public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getDescription() {
		return description;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getName() {
		return name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}
