/*
 * Declares MapActivity as an empty class with no fields or methods.
 */
package com.Talribex.globetoyota.adapter;

public class MapActivity {
}
