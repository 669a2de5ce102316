/*
 * Pairs a manufactory string with a CarSeries list through plain accessors. getCars hands back the
 * stored list itself, so changes made through it affect this object.
 */
package com.nortalix.djcars.remote.pojo;

import com.nortalix.djcars.db.model.CarSeries;

import java.util.List;

public class CarManufactory {
	private String manufactory;
	private List<CarSeries> cars;

	public String getManufactory() {
		return manufactory;
	}

	public void setManufactory(String manufactory) {
		this.manufactory = manufactory;
	}

	public List<CarSeries> getCars() {
		return cars;
	}

	public void setCars(List<CarSeries> cars) {
		this.cars = cars;
	}

}
