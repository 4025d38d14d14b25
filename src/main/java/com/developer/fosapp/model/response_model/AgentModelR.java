/*
 * Declares an empty class with no fields or methods.
 */
package com.developer.fosapp.model.response_model;

public class AgentModelR {}
