package com.xj.anylogic.engine.internal.support;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Presentable;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;

/**
 * An ObjectInputStream which carries the Engine and the context of the
 * deserialization, and reads the blocks of specific data: field values of
 * custom children and custom data of presentables.
 */
public final class EngineObjectInputStream extends ObjectInputStream
{
	private Engine engineOverride = null;

	/**
	 * Context of this EngineObjectInputStream
	 */
	private final Version context;

	private CustomFieldCache fieldCache = new CustomFieldCache();

	/**
	 * The engine
	 */
	private final Engine engine;

	/**
	 * Creates a stream reading from the given input with the given context and
	 * engine.
	 */
	public EngineObjectInputStream(InputStream in, Version context, Engine engine) throws IOException
	{
		super(in);
		this.context = context;
		this.engine = engine;
	}

	public final Engine getEngine()
	{
		return engine;
	}

	
	/**
	 * Set engine as engineOverride if there was no engine for this stream 
	 * (for example in library)
	 * @param engine 
	 */
	public final void setFallbackEngine(Engine engine)
	{
		this.engineOverride = this.engine != null ? this.engine : engine;
	}

	
	/**
	 * Returns the engine set by {@link #setFallbackEngine(Engine)} for the
	 * given stream
	 * @param st the stream being read
	 * @return the engine of the stream
	 * @throws RuntimeException if the stream is not an EngineObjectInputStream
	 * or has no engine set
	 */
	public static Engine engineOf(ObjectInputStream st) {
		Engine engine = null;
		if (st instanceof EngineObjectInputStream) {
			EngineObjectInputStream estream = ((EngineObjectInputStream) st); 
			engine = estream.engineOverride;
			if (engine != null)  
		        return engine;			
		}
		throw  new RuntimeException(Messages.NO_ENGINE_IN_SNAPSHOT);
	}
	
	public final Version getContext()
	{
		return context;
	}

	/**
	 * Reads blocks of specific data until the end-of-all marker: in each block
	 * the field values of custom children, then the custom data of
	 * presentables.
	 */
	public final void readSpecificData() throws IOException,
			ClassNotFoundException
	{
		while (true) {
			Object nextObject = readObject();
			if (nextObject != StreamMarker.SPECIFIC_DATA_START) {
				if (nextObject != StreamMarker.SPECIFIC_DATA_END_OF_ALL) {
					throw EngineHelpers.throwFormatted(Messages.UNEXPECTED_SNAPSHOT_OBJECT, new Object[] { nextObject });
				}
				return;
			}

			custom_children_loop:
			while (true) {
				nextObject = readObject();
				if (nextObject == StreamMarker.CUSTOM_CHILDREN_END_OF_ALL) {
					break;
				}
				
				Class nextObjectClass = nextObject.getClass();
				Field[] fields = fieldCache.getInfo(nextObjectClass)
						.fields;

				Object fieldObject;

				Field field;
				for (int i = 0, n = fields.length; i < n; ++i) {
					field = fields[i];
					fieldObject = readObject();
					if (fieldObject == StreamMarker.CUSTOM_CHILD_END) {
						throw EngineHelpers.throwFormatted(Messages.CANNOT_READ_CHILD_DATA, new Object[] { nextObjectClass });
					}

					try {

						field.set(nextObject, fieldObject);

					}
					catch (Exception e) {
						System.err.println(
								String.format(
										new PackedString(new long[] {3808567948664032895L,-4864391651832821756L,-8520135460421119067L,5370199942270424271L,1729809489099933727L,3852398523859219829L,1921759230431196802L,3819089904344722911L,-1584255543476644713L,7422659159567881833L}).toString(),
										field.getName(),
										EngineHelpers.safeToString(fieldObject),
										EngineHelpers.getClassOrNull(nextObject),
										EngineHelpers.safeToString(nextObject)
								)
						);
						e.printStackTrace();

						// skip the rest of this custom child and go on with the next one
						while (readObject() != StreamMarker.CUSTOM_CHILD_END);

						continue custom_children_loop;
					}
				}

				if (readObject() != StreamMarker.CUSTOM_CHILD_END) {
					throw EngineHelpers.throwFormatted(Messages.CANNOT_READ_CHILD_DATA, new Object[] { nextObjectClass });
				}
			}

			// custom data of presentables
			while (true) {

				nextObject = readObject();
				if (nextObject == StreamMarker.CUSTOM_PRESENTABLES_END_OF_ALL) {
					break;
				}
				
				if (nextObject instanceof Presentable) {
					((Presentable) nextObject).readCustomData(this);
				}
				else {
					throw EngineHelpers.throwFormatted(Messages.CANNOT_READ_PRESENTABLE_DATA, new Object[] { nextObject.getClass() });
				}

				if (readObject() != StreamMarker.CUSTOM_PRESENTABLE_END) {
					throw EngineHelpers.throwFormatted(Messages.CANNOT_READ_PRESENTABLE_DATA, new Object[] { nextObject.getClass() });
				}

			}
		}

	}

	public final void close() throws IOException
	{
		try {
			fieldCache.clearAccessibility();
		}
		finally {
			super.close();
		}
	}
	
}
