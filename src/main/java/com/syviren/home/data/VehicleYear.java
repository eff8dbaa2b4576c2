/*
 * Stores two unlinked pairs of id and name, so filling code and description leaves id and name
 * null, and the reverse. YearAdapter labels rows with getDescription, so a year filled only
 * through setName gets a null label and is skipped by the filter.
 */
package com.syviren.home.data;

/**
 * One year of the vehicle pickers. The home page, the add-vehicle page, the enquiry form and the
 * tire search keep its id in code and its name in description; the vehicle dialogs keep them in
 * id and name.
 */
public class VehicleYear {
    String code;
    String description;
    String id;
    String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
