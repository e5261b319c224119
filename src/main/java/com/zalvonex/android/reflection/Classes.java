package com.zalvonex.android.reflection;

import com.zalvonex.android.core.Check;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Classes {

    /**
     * Cached arrays are shared between callers, so callers must not reorder or overwrite them.
     */
    private static final Map<Class<?>, Field[]> FIELD_CACHE = new ConcurrentHashMap<Class<?>, Field[]>();
    
    /**
     * Orders fields by name, with nulls first.
     */
    private static class FieldComparator implements Comparator<Field> {

        @Override
        public int compare(Field lhs, Field rhs) {
            
            if (lhs == null && rhs == null) {
                return 0;
            }
            
            if (lhs == null) {
                return -1;
            }
            
            if (rhs == null) {
                return 1;
            }
            
            // Field names are unique within one class, so this ordering is total for a single
            // class's fields.
            return lhs.getName().compareTo(rhs.getName());
        }
        
    }
    
    /**
     * 
     * @param enumeration the owner of the constants. Not null.
     * @param columnName the name of the enum constant. Not empty or null.
     * @param <T> the enum class.
     * @return the enum constant of the class whose name matches or null if unable to find any.
     */
    public static <T extends Enum<?>> T findEnum(Class<T> enumeration, String columnName) {
        Check.notNull(enumeration);
        Check.notEmpty(columnName);
        
        // The match is case-sensitive on name(). Without a matching constant, the result is null.
        for (T row : enumeration.getEnumConstants()) {
            if (columnName.equals(row.name())) {
                return row;
            }
        }
        
        return null;
    }
    
    /**
     * 
     * @param type Not null.
     * @return all fields of the class (including private ones). Sorted
     *         alphabetically.
     */
    public static final synchronized Field[] getDeclaredFields(Class<?> type) {
        Check.notNull(type);
        
        Field[] rv = FIELD_CACHE.get(type);
        
        if (rv != null) {
            return rv;
        }
        
        rv = type.getDeclaredFields();
        
        Arrays.sort(rv, new FieldComparator());
        FIELD_CACHE.put(type, rv);
        return rv;
    }
}
