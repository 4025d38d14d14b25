/*
 * One spinner entry for a state or a city: a numeric catId and its display text catValue.
 */
package com.developer.fosapp.model.response_model;

public class StateModel {
    public long catId;
    public String catValue;
}
