/*
 * City list reply: each city arrives as a StateModel, as states do, so one spinner adapter serves
 * both lists.
 */
package com.developer.fosapp.model.response_model;

import java.util.List;

public class CityListResponse {
    public String status;
    public String message;
    public List<StateModel> articles;
}
