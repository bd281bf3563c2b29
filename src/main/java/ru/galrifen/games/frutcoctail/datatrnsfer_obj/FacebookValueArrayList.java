/*
 * Wraps a growable list of FacebookValuesStore entries; getValuesStores returns the field itself,
 * so callers see later additions.
 */
package ru.galrifen.games.frutcoctail.datatrnsfer_obj;

import java.util.ArrayList;

public class FacebookValueArrayList {

	ArrayList<FacebookValuesStore> valuesStores = new ArrayList<FacebookValuesStore>();

	public ArrayList<FacebookValuesStore> getValuesStores() {
		return valuesStores;
	}

	public void addValuesStore(FacebookValuesStore object) {
		this.valuesStores.add(object);
	}
	
}
