package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A start and stop date of a section, held by Section. Nothing reads its members; the class
 * lets Jackson consume the section's "startStopDates" list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartStopDate
{
}
