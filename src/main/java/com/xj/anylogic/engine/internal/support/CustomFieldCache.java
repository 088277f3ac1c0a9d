/*
 * Finds, for each class, the transient instance fields marked for reference-mode custom
 * serialization. It also records whether the class or any superclass declares certain one-argument
 * stream read or write methods, and memoizes the result in a map keyed by class. getInfo walks up
 * the superclass chain recursively, so each ancestor is cached too, and its fields are appended
 * after the subclass's own. clearAccessibility turns access back off on every cached field.
 */
package com.xj.anylogic.engine.internal.support;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicCustomSerializationMode;
import com.xj.anylogic.engine.Presentable;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CustomFieldCache {
	final static class FieldInfo {
		final Field[] fields;
		final boolean hasCustomMethods;
		
		private FieldInfo( Field[] fields, boolean hasCustomMethods ) {
			this.fields = fields;
			this.hasCustomMethods = hasCustomMethods;
		}
		
		final boolean hasFields() { return fields.length != 0; }
	}
	private final static String writeMethodName = new PackedString( new long[]{ -7133440330882413041L, -4927381586906310069L, -5330722028909765937L } ).toString();
	private final static String readMethodName = new PackedString( new long[]{ -4964036750391236341L, 7895736177566202968L, 490073950391797536L } ).toString();
	
	private Map<Class<?>,FieldInfo> cache = new HashMap<Class<?>, CustomFieldCache.FieldInfo>();
	
	private final static Field[] noFields = new Field[0];
	/**
	 * Shared result for classes with no qualifying fields and no custom methods, so such classes
	 * don't get their own FieldInfo.
	 */
	private final static FieldInfo emptyInfo = new FieldInfo( noFields, false );
	
	public final FieldInfo getInfo( Class<?> clazz ) {
		FieldInfo r = cache.get( clazz );
		if ( r == null ) {
			boolean hasCustomMethods = false;
			final List<Field> fieldList = new ArrayList<Field>();
			for ( Field field : clazz.getDeclaredFields() ) {
				AnyLogicCustomSerialization annotation = field.getAnnotation( AnyLogicCustomSerialization.class );
				// Fields without the annotation, or annotated with another mode, are ignored
				// entirely.
				if ( annotation == null || annotation.value() != AnyLogicCustomSerializationMode.REFERENCE ) continue;
				final int modifiers = field.getModifiers();
				// Only transient, non-static fields are collected. An annotated field failing this
				// check is reported to stderr with its class name and is left out.
				if ( (modifiers & Modifier.TRANSIENT) == Modifier.TRANSIENT && (modifiers & Modifier.STATIC) == 0 ) {
					try {
						// If access can't be granted, the exception is swallowed and the field is
						// simply not added.
						field.setAccessible(true);
						fieldList.add(field);
					} catch ( Exception ignored ) {}
				} else {
					System.err.println( String.format( new PackedString( new long[]{ 8481513284355131268L, -3686094371019164307L,
							1333318343986239741L, 1989883197607893420L, 1059445040450187414L, 2411083867422858446L,
							5552057769008099455L, -883065683316508037L, 4792443918436230954L, -9118414014014304464L,
							-3118738181439784687L, 3129769737814189341L, 7845127399864434450L,
							-1411115304326178700L } ).toString(), clazz.getName() + " : " + field ) );
				}
			}
			final Class<?> superclass = clazz.getSuperclass();
			// The recursion ends at Object or at an interface, whose getSuperclass is null.
			final FieldInfo superInfo = superclass != null ? getInfo( superclass ) : null;
			if ( superInfo != null ) {
				Collections.addAll( fieldList, superInfo.fields );
				hasCustomMethods = superInfo.hasCustomMethods;
			}
			
			final Field[] fields = fieldList.isEmpty() ? noFields : fieldList.toArray( new Field[fieldList.size()] );
			// ORed in, so a class keeps true from any ancestor even when it declares no such
			// method itself.
			hasCustomMethods |= hasCustomSerialization( clazz );
			r = fields.length == 0 && ! hasCustomMethods ? emptyInfo : new FieldInfo( fields, hasCustomMethods );
			cache.put( clazz, r );
		}
		
		return r;
	}
	
	private boolean hasCustomSerialization( Class<?> type ) {
		// Only proper subtypes of Presentable are checked; Presentable itself and unrelated
		// classes report false.
		if ( Presentable.class.isAssignableFrom( type ) && type != Presentable.class )
			return hasDeclaredMethod( type, readMethodName, ObjectInputStream.class ) ||
			       hasDeclaredMethod( type, writeMethodName, ObjectOutputStream.class );
		else
			return false;
	}
	
	private static boolean hasDeclaredMethod( Class<?> clazz, String name, Class<?>... signature ) {
		try {
			// Only methods declared directly on this class count; inherited ones are covered by
			// the superclass flag in getInfo.
			clazz.getDeclaredMethod( name, signature );
			return true;
		} catch ( NoSuchMethodException e ) {
			return false;
		} catch ( SecurityException e ) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Cache entries stay in place, so later getInfo calls return these same fields with access
	 * turned off.
	 */
	public final void clearAccessibility() {
		for ( FieldInfo info : cache.values() ) {
			for ( Field field : info.fields ) {
				try {
					field.setAccessible( false );
				} catch ( Exception ignored ) {}
			}
		}
	}
}
