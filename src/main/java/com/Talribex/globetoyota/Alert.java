/*
 * Holds one alert's image title and image path, set from a parsed reply item and read back by
 * getters; both stay null until set.
 */
package com.Talribex.globetoyota;

public class  Alert {
    String _Image_title;
    String _Image_path;

    public void set_Image_title(String _Image_title) {
        this._Image_title = _Image_title;
    }

    public void set_Image_path(String _Image_path) {
        this._Image_path = _Image_path;
    }

    public String get_Image_title() {
        return _Image_title;
    }

    public String get_Image_path() {
        return _Image_path;
    }
}
