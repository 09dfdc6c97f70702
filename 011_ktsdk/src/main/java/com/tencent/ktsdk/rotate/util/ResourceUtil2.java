/*
 * Looks up Android resource ids by name at runtime, in the resources of the context's own package,
 * for layouts, ids, strings, drawables, dimensions, attributes and arrays. The styleable lookups
 * first search the package's generated R$styleable class by reflection. getStyleableId falls back
 * to a name lookup when the class or field is not found.
 */
package com.tencent.ktsdk.rotate.util;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtil2 {
	
	public static int getLayoutId(Context context, String layoutName) {
		// getIdentifier returns 0 when no resource with that name and type exists, and the caller
		// receives that 0 unchanged.
		return context.getResources().getIdentifier(layoutName, "layout",
				context.getPackageName());
	}

	public static int getIdId(Context context, String id) {
		return context.getResources().getIdentifier(id, "id", context.getPackageName());
	}
	public static int getStringId(Context context, String id) {
		return context.getResources().getIdentifier(id, "string", context.getPackageName());
	}
	public static int getDrawableId(Context context, String id) {
		return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
	}
	public static int getDimenId(Context context, String id) {
		return context.getResources().getIdentifier(id, "dimen", context.getPackageName());
	}
	public static int getAttrId(Context context, String id) {
		return context.getResources().getIdentifier(id, "attr", context.getPackageName());
	}
	/**
	 * Reads the matching field of R$styleable for the context's package by name. Any reflection
	 * failure, including a missing class or a field that is not an Integer, is swallowed and the
	 * lookup falls back to getIdentifier.
	 */
	public static int getStyleableId(Context context, String id) {
		// 先通过反射查找 R$styleable 中的字段
		try {
			Class styleable = Class.forName(context.getPackageName() + ".R$styleable");
			Field[] fields = styleable.getFields();
			for (Field field : fields) {
				if (field.getName().equals(id)) {
					return (Integer) field.get(null);
				}
			}
		} catch (Throwable e) {
		}

		return context.getResources().getIdentifier(id, "styleable",
				context.getPackageName());
	}
	public static int getArrayId(Context context, String id) {
		return context.getResources().getIdentifier(id, "array", context.getPackageName());
	}
	/**
	 * Returns the int array field with that name from R$styleable, or null when the class, the
	 * field or the cast fails.
	 */
	public static int[] getStyleableArray(Context context, String id) {
		try {
			Class styleable = Class.forName(context.getPackageName() + ".R$styleable");
			Field[] fields = styleable.getFields();
			for (Field field : fields) {
				if (field.getName().equals(id)) {
					return (int[]) field.get(null);
				}
			}
		} catch (Throwable e) {
		}
		return null;
	}
}
