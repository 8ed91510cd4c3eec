package com.melvivik.powerschool.android.data.sync;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class SyncUtils {

	private static final String TAG ="SyncUtils";

	/**
	 * Gets a string suitable for using in SQL where clause, that represents a
	 * list filter filter('109', '210', '100')
	 * 
	 * @param list
	 *            A list of items
	 * @param clazz
	 *            The item type; String items are quoted
	 * @return A string suitable for using in SQL where clause, representing a
	 *         list as in filter('109', '210', '100')
	 */
	public static <T> String getSQLListForInClause(List<T> list, Class<T> clazz) {
		// A null or empty list gives "", not "()", so callers must check for it.
		StringBuilder sb = new StringBuilder();
		// For example, Long items [109, 210] give "(109,210)", and String items ["a'b", "c"] give
		// "('a''b','c')".
		if (list != null && !list.isEmpty()) {
			boolean isString = String.class.equals(clazz);
			sb.append("(");
			for (int i = 0; i < list.size(); i++) {
				T item = list.get(i);

				if (isString) {
					// escape embedded quotes so the literal cannot be broken out of
					sb.append("'").append(item.toString().replace("'", "''")).append("'");
				} else {
					// Items that are not strings are written unquoted using toString().
					sb.append("").append(item.toString()).append("");
				}

				if (i < list.size() - 1) {
					sb.append(",");
				}
			}
			sb.append(")");
		}

		return sb.toString();
	}
	
    /**
     * Delete records for a URI that are NOT IN the list of given ids
     *
     * @return the number of deleted records
     */
    public static int deleteRecordsExceptIds(final Uri uri, final ContentResolver contentResolver, final List<Long> ids, final String additionalSelection,
            final String[] addtionalSelectionArgs) {
        final String deleteDcIdSQLList = SyncUtils.getSQLListForInClause(ids, Long.class);

        String selectionClause = null;

        // With no ids, no NOT IN filter is added, so every row matching the extra selection is
        // deleted.
        if (!TextUtils.isEmpty(deleteDcIdSQLList)) {
            selectionClause = "_id NOT IN " + deleteDcIdSQLList;
        }

        // The args are passed to delete together with the extra selection, so the selection may
        // contain ? placeholders.
        final boolean hasAdditionalSelection = !TextUtils.isEmpty(additionalSelection);
        if (hasAdditionalSelection) {
            if ((selectionClause != null) && (selectionClause.trim().length() > 0)) {
                selectionClause += " AND ";
                selectionClause += additionalSelection;
            } else {
                selectionClause = additionalSelection;
            }
        }

        Log.d(TAG, "deleteRecordsExceptIds: delete where caluse sql: " + selectionClause);
        int deletedCount = contentResolver.delete(uri, selectionClause, hasAdditionalSelection ? addtionalSelectionArgs : null);
        Log.d(TAG, "deleteRecordsExceptIds: deleted " + deletedCount + " for uri " + uri);
        return deletedCount;
    }

    /**
     * With no extra selection, an empty or null id list deletes every row at the URI.
     */
    static int deleteRecordsExceptIds(final Uri uri, final ContentResolver contentResolver, final List<Long> idList) {
        return deleteRecordsExceptIds(uri, contentResolver, idList, null, null);
    }

}
