package com.videogo.openapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a request (a BaseInfo) as a request parameter under {@link #name()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpParam {
    /**
     * The key the value is sent under; RestfulUtils reads it at runtime.
     */
    String name();
}
