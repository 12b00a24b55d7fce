/*
 * Fills a host object's null fields marked with ViewAnnotation by looking up views by id under a
 * root view, then attaches listeners that call methods named in the annotation. initAnnotation
 * stores the host and root in the singleton's fields, walks the fields declared on the host's own
 * class (not inherited ones), and for each injected view calls setListener once per event type.
 * findView and setListener read those stored fields rather than taking parameters, so they only
 * work during an initAnnotation pass.
 */
package com.talrovik.android.lib.annotation.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.lang.reflect.Field;

public class AnnotationUtil {
	/**
	 * Host whose fields are injected and whose methods the listeners call; replaced on every
	 * initAnnotation call.
	 */
	private Object parentObj;//父对象
	private View parentView;//父View
	/**
	 * Lazy holder: INSTANCE is created the first time getInstance touches this class.
	 */
	private static final class SingletonHolder {
		private static final AnnotationUtil INSTANCE = new AnnotationUtil();
	}
	private AnnotationUtil() {}

	public static final AnnotationUtil getInstance() {
		return SingletonHolder.INSTANCE;
	}
	public void initAnnotation(Object obj,View v){
		try {

			this.parentObj = obj;
			this.parentView = v;

			// A null host or root returns before any field is touched.
			if(parentObj == null || parentView == null){
				return;
			}
			//获取其属性对象
			Field[] fields = parentObj.getClass().getDeclaredFields();
			try {
				for(Field field:fields){
					field.setAccessible(true);//设置允许访问private变量
					// Fields that already hold a value are left alone, so a second call neither
					// replaces views nor adds listeners again.
					if(field.get(parentObj)!=null){//跳过非空的变量
						continue;
					}
					ViewAnnotation anno = field.getAnnotation(ViewAnnotation.class);//获取注解
					if(anno == null){
						continue;
					}
					//获取View对象，并赋值给类变量，然后设置监听
					if(findView(anno, field)){
						// An empty method name, or a view of the wrong kind for an event, is
						// skipped inside setListener.
						setListener(anno.onClick(), field, ViewEvent.CLICK);
						setListener(anno.onLongClick(), field, ViewEvent.LONG_CLICK);
						setListener(anno.onTouchClick(), field, ViewEvent.TOUCH_CLICK);
						setListener(anno.onCheckedChange(), field, ViewEvent.CHECKED_CHANGE);
						setListener(anno.onItemClick(), field, ViewEvent.ITEM_CLICK);
						setListener(anno.onItemLongClick(), field, ViewEvent.ITEM_LONG_CLICK);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} finally {
		}
	}

	/**
	 *
	 * @param anno
	 * @param field
	 * @return true:成功获取，false非法对象
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private boolean findView(ViewAnnotation anno,Field field) throws IllegalArgumentException, IllegalAccessException{
		// A non-positive id means no lookup: the field stays null and no listener is attached.
		if(anno == null || anno.id()<=0){
			return false;
		}
		View v = parentView.findViewById(anno.id());
		// The view must be an instance of the field type, so a field declared as a superclass such
		// as View takes any view. Another type, or a missing id, throws.
		if(v!=null && field.getType().isInstance(v)){
			// Success returns true; every failure path either returns false above or throws.
			field.set(parentObj, v);
		}else{
			throw new InjectException("类："+parentObj.getClass().getSimpleName()+" (或其子类)的字段( "+field.getName()+") 的类型("+field.getType()+")与实际类型()不符！");
		}
		return true;

	}
	/**
	 *
	 * @param method  方法名
	 * @param field   被添加注解对象的变量
	 * @param sundayEvent  事件类型
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	private void setListener(String method,Field field,ViewEvent sundayEvent) throws IllegalAccessException, IllegalArgumentException{
		// An empty name means this event is not wanted.
		if(method.length()<1){
			return;
		}
		// Reads back the view findView just stored in the field.
		Object annoObj = field.get(parentObj);
		switch (sundayEvent) {
		case CLICK:
			if(annoObj==null){

			}else if(annoObj instanceof View){
				((View)annoObj).setOnClickListener(new ViewEventListener(parentObj).click(method));
			}
			break;
		case LONG_CLICK:
			if(annoObj==null){

			}else if(annoObj instanceof View){
				((View)annoObj).setOnLongClickListener(new ViewEventListener(parentObj).longClick(method));
			}
			break;
		case TOUCH_CLICK:
			if(annoObj==null){

			}else if(annoObj instanceof View){
				((View)annoObj).setOnTouchListener(new ViewEventListener(parentObj).touch(method));
			}
			break;
		case ITEM_CLICK:
			if(annoObj==null){

			}else if(annoObj instanceof AdapterView){
				((AdapterView<?>)annoObj).setOnItemClickListener(new ViewEventListener(parentObj).itemClick(method));
			}
			break;
		case ITEM_LONG_CLICK:
			if(annoObj==null){

			}else if(annoObj instanceof AdapterView){
				((AdapterView<?>)annoObj).setOnItemLongClickListener(new ViewEventListener(parentObj).itemLongClick(method));
			}
			break;
		case CHECKED_CHANGE:
			// CompoundButton and RadioGroup take separate listener setters, so each gets its own
			// cast of the same checkedChange result.
			if(annoObj==null){

			}else if(annoObj instanceof CompoundButton){
				((CompoundButton)annoObj).setOnCheckedChangeListener(new ViewEventListener(parentObj).checkedChange(method));
			}else if(annoObj instanceof RadioGroup){
				((RadioGroup)annoObj).setOnCheckedChangeListener(new ViewEventListener(parentObj).checkedChange(method));
			}
			break;
		default:
			break;
		}
	}

}
