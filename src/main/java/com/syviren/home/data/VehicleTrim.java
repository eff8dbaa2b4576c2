/*
 * Keeps two independent pairs of id and name, and one pair's setters never touch the other, so a
 * trim filled through setTrimId and setTrimName still returns null from getId and getName.
 */
package com.syviren.home.data;

/**
 * One trim of the vehicle pickers. The home page, the add-vehicle page and the enquiry form keep
 * its id and name in trimId and trimName; the vehicle dialogs keep them in id and name.
 */
public class VehicleTrim {
    String trimId, trimName, id, name;

    public String getTrimId() {
        return trimId;
    }

    public void setTrimId(String trimId) {
        this.trimId = trimId;
    }

    public String getTrimName() {
        return trimName;
    }

    public void setTrimName(String trimName) {
        this.trimName = trimName;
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
