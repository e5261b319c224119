/*
 * Converts lists of location strings and of integers into single delimited strings and back, each
 * flatten method paired with the create method that reads its output. Every method returns null
 * for null input, and an empty list flattens to an empty string, which splits back into one empty
 * item.
 */
package com.zalvonex.vfs.util;

import java.util.ArrayList;
import java.util.List;

public final class Lists {
    // String.split() treats its argument as a regex, so splitting uses the escaped pattern variants.
    private static final String FILE_SEPARATOR = "zen???field";
    private static final String FILE_SEPARATOR_PATTERN = "zen\\?\\?\\?field";
    private static final String INTEGER_SEPARATOR = ";";
    private static final String INTEGER_SEPARATOR_PATTERN = ";";

    private Lists() {
    }

    public static String flattenMarshalledLocations(List<String> locations) {
        if (locations == null) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        final int size = locations.size();
        for (int i = 0; i < size; i++) {
            sb.append(locations.get(i));
            // Separators go only between items, so two items give item, separator, item, with none
            // trailing.
            if (i < size - 1) {
                sb.append(FILE_SEPARATOR);
            }
        }
        return sb.toString();
    }

    public static String flattenIntegers(List<Integer> integers) {
        if (integers == null) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        final int size = integers.size();
        for (int i = 0; i < size; i++) {
            sb.append(integers.get(i));
            if (i < size - 1) {
                sb.append(INTEGER_SEPARATOR);
            }
        }
        return sb.toString();
    }

    public static List<String> createMarshalledLocations(String marshalledLocations) {
        if (marshalledLocations == null) {
            return null;
        }

        final List<String> locations = new ArrayList<String>();
        // split drops trailing empty strings, so empty items at the end of the list are lost on
        // the way back.
        for (String marshalledLocation : marshalledLocations.split(FILE_SEPARATOR_PATTERN)) {
            if (marshalledLocation != null) {
                locations.add(marshalledLocation);
            } else {
                throw new IllegalStateException("An item was null, string: '" + marshalledLocations + "'");
            }
        }
        return locations;
    }

    public static List<Integer> createIntegers(String integerList) {
        if (integerList == null) {
            return null;
        }

        final List<Integer> integers = new ArrayList<Integer>();
        String[] parts = integerList.split(INTEGER_SEPARATOR_PATTERN);
        for (String part : parts) {
            // Each part must parse as an int; a null element, flattened as "null", or an empty
            // list's single empty part throws NumberFormatException.
            integers.add(Integer.parseInt(part));
        }
        return integers;
    }
}
