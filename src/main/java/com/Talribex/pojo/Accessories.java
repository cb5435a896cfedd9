/*
 * Holds one accessory's description, image and price as strings, set through setters and read
 * through getters; each stays null until it is set.
 */
package com.Talribex.pojo;

public class Accessories {
    String _description, _image,_price;

    public void set_description(String _description) {
        this._description = _description;
    }

    public void set_price(String _price) {
        this._price = _price;
    }

    public void set_image(String _image) {
        this._image = _image;
    }

    public String get_description() {
        return _description;
    }

    public String get_image() {
        return _image;
    }

    public String get_price() {
        return _price;
    }
}
