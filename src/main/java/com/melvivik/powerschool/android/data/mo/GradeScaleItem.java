/*
 * Holds one entry of a GradeScale as read by Jackson: a grade label and description, an id, a sort
 * position, and BigDecimal cutoff, percent and points values, with unknown JSON properties
 * ignored.
 */
package com.melvivik.powerschool.android.data.mo;

import java.math.BigDecimal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradeScaleItem {

	/**
	 * BigDecimal keeps decimal figures exact; e.g. 89.5 stays 89.5 instead of becoming the nearest
	 * binary double.
	 */
	private BigDecimal cutoffPercent;

	/**
	 * Jackson binds this to a defaultZeroCutoff property through isDefaultZeroCutoff and
	 * setDefaultZeroCutoff.
	 */
	private boolean defaultZeroCutoff;

	private String description;

	private String gradeLabel;

	private long id;

	private BigDecimal percentValue;

	private BigDecimal pointsValue;

	/**
	 * Only stored here; nothing in this class sorts items by it.
	 */
	private int sortOrder;

	public BigDecimal getCutoffPercent() {
		return cutoffPercent;
	}

	public String getDescription() {
		return description;
	}

	public String getGradeLabel() {
		return gradeLabel;
	}

	public long getId() {
		return id;
	}

	public BigDecimal getPercentValue() {
		return percentValue;
	}

	public BigDecimal getPointsValue() {
		return pointsValue;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public boolean isDefaultZeroCutoff() {
		return defaultZeroCutoff;
	}

	public void setCutoffPercent(BigDecimal cutoffPercent) {
		this.cutoffPercent = cutoffPercent;
	}

	public void setDefaultZeroCutoff(boolean defaultZeroCutoff) {
		this.defaultZeroCutoff = defaultZeroCutoff;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGradeLabel(String gradeLabel) {
		this.gradeLabel = gradeLabel;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPercentValue(BigDecimal percentValue) {
		this.percentValue = percentValue;
	}

	public void setPointsValue(BigDecimal pointsValue) {
		this.pointsValue = pointsValue;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
