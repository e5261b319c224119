package com.zalvonex.android.core.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation indicates that the corresponding field is a column of a
 * database table. The {@link #value()} attribute indicates the database column
 * name that the field corresponds to.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * @return The corresponding database column
     */
    String value();
}
