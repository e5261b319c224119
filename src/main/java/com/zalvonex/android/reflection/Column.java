/*
 * Runtime-retained annotation carrying a column name, readable through reflection.
 */
package com.zalvonex.android.reflection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /**
     * 
     * @return the column name
     */
    public String name();
}
