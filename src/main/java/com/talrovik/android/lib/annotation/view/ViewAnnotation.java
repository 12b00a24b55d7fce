package com.talrovik.android.lib.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field for AnnotationUtil: id is the view to look up, and each non-empty name is the
 * handler method on the owning object for that event.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewAnnotation {
	int id();
	String onClick() default "";
	String onLongClick() default "";
	String onTouchClick() default "";
	String onCheckedChange() default "";
	String onItemClick() default "";
	String onItemLongClick() default "";
}
