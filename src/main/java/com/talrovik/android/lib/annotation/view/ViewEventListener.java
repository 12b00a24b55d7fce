/*
 * Routes any of seven listener callbacks to a handler method on the target that is named by a
 * string. A typed factory call stores the name and returns this same instance as the needed
 * listener interface. When the event fires, the callback builds the exact parameter types for that
 * event. invoke then finds the method by reflection, walking from the target's class up through
 * its superclasses, and calls it. Long-click, touch and item-long-click return the handler's
 * result as a boolean.
 */
package com.talrovik.android.lib.annotation.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One listener for every event kind: it calls the named handler on the target, found by name and
 * the event's parameter types among the target class's own methods, private ones included.
 */
public class ViewEventListener implements View.OnClickListener, View.OnLongClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	private final Object target;
	/**
	 * Holds the one handler name for this instance, and each factory call overwrites it. A later
	 * call therefore renames the handler everywhere the instance is already registered.
	 */
	private String method;

	public ViewEventListener(Object target) {
		this.target = target;
	}

	public View.OnClickListener click(String method) {
		return name(method);
	}

	public View.OnLongClickListener longClick(String method) {
		return name(method);
	}

	public View.OnTouchListener touch(String method) {
		return name(method);
	}

	public AdapterView.OnItemClickListener itemClick(String method) {
		return name(method);
	}

	public AdapterView.OnItemLongClickListener itemLongClick(String method) {
		return name(method);
	}

	public ViewEventListener checkedChange(String method) {
		return name(method);
	}

	private ViewEventListener name(String method) {
		this.method = method;
		return this;
	}

	@Override
	public void onClick(View v) {
		invoke(new Class<?>[]{View.class}, v);
	}

	@Override
	public boolean onLongClick(View v) {
		return toBoolean(invoke(new Class<?>[]{View.class}, v));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return toBoolean(invoke(new Class<?>[]{View.class, MotionEvent.class}, v, event));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Types must match the handler's declared parameters exactly. int and long here are
		// primitives, so a handler that takes Integer or Long is not found.
		invoke(new Class<?>[]{AdapterView.class, View.class, int.class, long.class}, parent, view, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return toBoolean(invoke(new Class<?>[]{AdapterView.class, View.class, int.class, long.class}, parent, view, position, id));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		invoke(new Class<?>[]{CompoundButton.class, boolean.class}, buttonView, isChecked);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		invoke(new Class<?>[]{RadioGroup.class, int.class}, group, checkedId);
	}

	/**
	 * A void handler gives null, and null or any non-Boolean result gives false, so the event
	 * counts as not consumed.
	 */
	private static boolean toBoolean(Object result) {
		return result instanceof Boolean && (Boolean) result;
	}

	private Object invoke(Class<?>[] types, Object... args) {
		Method m = null;
		// Stops at the first class that declares a match, so a subclass handler hides one with the
		// same signature higher up. Object's superclass is null, which ends the walk.
		for (Class<?> c = target.getClass(); c != null && m == null; c = c.getSuperclass()) {
			try {
				m = c.getDeclaredMethod(method, types);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		if (m == null) {
			throw new InjectException(target.getClass().getSimpleName() + " has no method " + method);
		}
		try {
			m.setAccessible(true);
			return m.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new InjectException(e.toString());
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
