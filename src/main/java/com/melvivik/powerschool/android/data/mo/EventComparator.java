/*
 * Orders Events newest date first, then places global events ahead of the others, then orders by
 * type, student first and last name, and eventSort. Missing dates and names are handled by
 * doComparison rather than throwing, but null events throw.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Comparator;

public class EventComparator implements Comparator<Event> {

	@Override
	public int compare(Event e1, Event e2) {
		if ((e1 == null) || (e2 == null)) {
			throw new NullPointerException("Neither e1 nor e2 can be null");
		}

		int result;
		if (e1 == e2) {
			result = 0;
		} else {
			// The arguments are swapped so that later dates sort first; a null date sorts before
			// every dated event.
			result = doComparison(e2.getEventDate(), e1.getEventDate());
			if (result == 0) {

				result = compareEventTypes(e1, e2);

				// Names decide whenever both events are non-global, even over a type difference;
				// for a global and non-global pair, the type result stands. E.g. on the same date,
				// Ann's type 3 against Bob's type 2 puts Ann first.
				if (result == 0 || ! e1.isGlobalEvent() && ! e2.isGlobalEvent()) {
                    int nameResult = doComparison(e1.getStudentFirstName(), e2.getStudentFirstName());
                    if (nameResult == 0) {
                        nameResult = doComparison(e1.getStudentLastName(), e2.getStudentLastName());
                    }
                    if (nameResult != 0) {
                        result = nameResult;
                    } else if (result == 0) {
                        result = e1.getEventSort() - e2.getEventSort();
                    }
                }
            }
        }

		return result;
    }

    private int compareEventTypes(Event e1, Event e2) {

        int compareResult;

        if (e1.isGlobalEvent() && ! e2.isGlobalEvent()) {
            compareResult = -1; // e1 comes first
        } else if (e2.isGlobalEvent() && ! e1.isGlobalEvent()) {
            compareResult = 1; // e2 comes first
        } else {
            compareResult = e1.getEventType() - e2.getEventType();
        }

        return compareResult;
    }

    /**
     * Null sorts after non-null: a non-null c1 against a null c2 gives -1.
     */
    private <T extends Comparable<T>> int doComparison(T c1, T c2) {
        int result;
        if ((c1 == null) && (c2 == null)) {
            result = 0;
        } else if ((c1 != null) && (c2 == null)) {
            result = -1;
        } else if ((c1 == null) && (c2 != null)) {
            result = 1;
        } else {
            result = c1.compareTo(c2);
        }

        return result;
    }

}
