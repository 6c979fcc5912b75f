/*
 * Writes a JDBC Array as a JSON array by reading its elements and passing them to the object-array
 * formatter.
 */
package net.arnx.jsonic;

import java.sql.Array;
import java.sql.SQLException;

import net.arnx.jsonic.io.OutputSource;

final class SQLArrayFormatter implements Formatter {
    public static final SQLArrayFormatter INSTANCE = new SQLArrayFormatter();

    @Override
    public boolean format(JSON.Context context, Object obj, Object target, OutputSource out) throws Exception {
        Object array;
        try {
            array = ((Array)target).getArray();
        } catch (SQLException e) {
            array = null;
        }
        if (array == null) {
            array = new Object[0];
        }
        return ObjectArrayFormatter.INSTANCE.format(context, obj, array, out);
    }
}
