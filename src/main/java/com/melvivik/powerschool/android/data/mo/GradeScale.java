/*
 * Holds a grade scale as read by Jackson: its name, description and id, a list of GradeScaleItem
 * entries, and numeric range and precision settings, with unknown JSON properties ignored. The
 * class only stores these values and applies no rules to them.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradeScale {

	private String description;

	/**
	 * Starts as an empty list, so a scale built without items returns an empty list rather than
	 * null. The getter returns this same list, so changes a caller makes to it change the scale,
	 * and the setter replaces the reference.
	 */
	private List<GradeScaleItem> gradeScaleItems = new ArrayList<GradeScaleItem>();

	private long id;

	/**
	 * An int flag rather than a boolean; this class gives no meaning to particular values.
	 */
	private int isNumeric;

	private String name;

	/**
	 * The range, precision and scale are stored as given, with no check that the minimum does not
	 * exceed the maximum.
	 */
	private int numericMax;

	private int numericMin;

	private int numericPrecision;

	private int numericScale;

	public String getDescription() {
		return description;
	}

	public List<GradeScaleItem> getGradeScaleItems() {
		return gradeScaleItems;
	}

	public long getId() {
		return id;
	}

	public int getIsNumeric() {
		return isNumeric;
	}

	public String getName() {
		return name;
	}

	public int getNumericMax() {
		return numericMax;
	}

	public int getNumericMin() {
		return numericMin;
	}

	public int getNumericPrecision() {
		return numericPrecision;
	}

	public int getNumericScale() {
		return numericScale;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGradeScaleItems(List<GradeScaleItem> gradeScaleItems) {
		this.gradeScaleItems = gradeScaleItems;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsNumeric(int isNumeric) {
		this.isNumeric = isNumeric;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumericMax(int numericMax) {
		this.numericMax = numericMax;
	}

	public void setNumericMin(int numericMin) {
		this.numericMin = numericMin;
	}

	public void setNumericPrecision(int numericPrecision) {
		this.numericPrecision = numericPrecision;
	}

	public void setNumericScale(int numericScale) {
		this.numericScale = numericScale;
	}

}
