/*
 * Plain holder for one vehicle entry, with every field kept as the String it was set with, ids and
 * price included.
 */
package com.Talribex.pojo;

/**
 * One model of the vehicles.php list. The variant flags are "1" when that fuel is offered.
 */
public class VehicleInfo {
    /**
     * The variant flags are text, so a check for an offered fuel compares against "1" as a String,
     * not a number.
     */
    String id, modal, price, image, variant_petrol, variant_diesel, created, modified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModal() {
        return modal;
    }

    public void setModal(String modal) {
        this.modal = modal;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVariant_petrol() {
        return variant_petrol;
    }

    public void setVariant_petrol(String variant_petrol) {
        this.variant_petrol = variant_petrol;
    }

    public String getVariant_diesel() {
        return variant_diesel;
    }

    public void setVariant_diesel(String variant_diesel) {
        this.variant_diesel = variant_diesel;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }
}
