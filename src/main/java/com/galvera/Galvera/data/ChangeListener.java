/*
 * Callback told which keys of a JsonModel changed, as Video's setters report after each update.
 */
package com.galvera.Galvera.data;

public interface ChangeListener {

	public void onUpdated(JsonModel jsonModel, String [] changeKeys);

}
