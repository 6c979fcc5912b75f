/*
 * Converts a decoded JSON value to a boolean. A map is first reduced to its entry under the null
 * key and a list to its first element. Booleans pass through, numbers are true when non-zero, text
 * is false only for a fixed set of words, and null yields the target class's default value.
 */
package net.arnx.jsonic;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

final class BooleanConverter implements Converter {
    public static final BooleanConverter INSTANCE = new BooleanConverter();

    @Override
    public Object convert(JSON.Context context, Object src, Class<?> targetClass, Type targetType) throws Exception {
        if (src instanceof Map) {
            src = ((Map)src).get(null);
        } else if (src instanceof List) {
            List srcAsList = (List)src;
            src = !srcAsList.isEmpty() ? srcAsList.get(0) : null;
        }

        if (src instanceof Boolean) {
            return src;
        } else if (src instanceof BigDecimal) {
            return !src.equals(BigDecimal.ZERO);
        } else if (src instanceof BigInteger) {
            return !src.equals(BigInteger.ZERO);
        } else if (src instanceof Number) {
            // Covers the remaining Number types, such as Integer or Double, by comparing their
            // double value with 0.
            return ((Number)src).doubleValue() != 0;
        } else if (src != null) {
            String s = src.toString().trim();
            // The text is trimmed first, and blank text is false. The match is case-insensitive
            // except for NaN, so " Off " becomes "Off" and gives false, while "nan" gives true.
            return s.length() != 0 && !s.equalsIgnoreCase("0") && !s.equalsIgnoreCase("f") && !s.equalsIgnoreCase("false") && !s.equalsIgnoreCase("no") && !s.equalsIgnoreCase("off") && !s.equals("NaN");
        } else {
            return PlainConverter.getDefaultValue(targetClass);
        }
    }
}
