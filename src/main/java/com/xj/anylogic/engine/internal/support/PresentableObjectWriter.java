/*
 * Object stream that writes extra data after normal Java serialization. Every object serialized
 * passes through replaceObject, which uses CustomFieldCache to queue objects with
 * custom-serialized fields and to record Presentables with custom write methods. The caller then
 * invokes writeAll. It writes each queued object followed by its custom field values, then lets
 * each Presentable write its own data, and brackets every item and section with StreamMarker
 * values. It repeats until a pass queues nothing new.
 */
package com.xj.anylogic.engine.internal.support;

import com.xj.anylogic.engine.Presentable;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class PresentableObjectWriter extends ObjectOutputStream
{
  /**
   * Without enableReplaceObject(true), replaceObject is never called and nothing is queued for
   * writeAll.
   */
  public PresentableObjectWriter(OutputStream out) throws IOException { super(out); enableReplaceObject(true); }

  private List<Object> pendingObjects = new ArrayList<Object>();
  private List<Presentable> presentables = new ArrayList<Presentable>();
  private CustomFieldCache classInfoCache = new CustomFieldCache();

  protected final Object replaceObject(final Object obj) throws IOException
  {
    if (obj != null)
    {
      final CustomFieldCache.FieldInfo info = classInfoCache.getInfo(obj.getClass());
      if (info.fields.length != 0)
      {
        pendingObjects.add(obj);
      }

      if (info.hasCustomMethods)
      {
        // The cast relies on classes that CustomFieldCache reports as having custom methods also
        // being Presentable.
        presentables.add(((Presentable)obj));
      }
    }

    // ObjectOutputStream's default returns obj itself, so the main stream is unchanged and only
    // the queues grow.
    return super.replaceObject(obj);
  }

  public final void writeAll() throws IOException
  {
    try
    {
      // Writing field values or custom data serializes further objects, which replaceObject queues
      // again. The outer loop therefore repeats until a complete pass adds nothing.
      do
      {
        writeObject(StreamMarker.SPECIFIC_DATA_START);
        try
        {
          while (!pendingObjects.isEmpty())
          {
            // objects queued while writing this batch are handled in the next pass
            final Object[] batch = pendingObjects.toArray();
            pendingObjects.clear();
            for (final Object obj : batch)
            {
              // obj was already written, so this emits a back-reference that marks which object
              // the following field values belong to.
              writeObject(obj);
              try
              {
                for (final Field field : classInfoCache.getInfo(obj.getClass()).fields)
                {
                  // Values are written in the cache's field order, which any reading side has to
                  // follow.
                  writeObject(field.get(obj));
                }
              }
              catch (final Exception e)
              {
                System.err.println(String.format(Messages.customDataWriteErrorFormat, EngineHelpers.safeToString(obj), EngineHelpers.getClassOrNull(obj)));
                e.printStackTrace();
              }
              finally
              {
                writeObject(StreamMarker.CUSTOM_CHILD_END);
              }
            }
          }
        }
        finally
        {
          // Written even if a write throws, so the object section always has its closing marker.
          writeObject(StreamMarker.CUSTOM_CHILDREN_END_OF_ALL);
        }

        try
        {
          // Taking a snapshot and then clearing means Presentables recorded during writeCustomData
          // go into the next pass instead of this loop.
          final Presentable[] batch = presentables.toArray(new Presentable[0]);
          presentables.clear();
          for (final Presentable presentable : batch)
          {
            writeObject(presentable);
            try
            {
              presentable.writeCustomData(this);
            }
            catch (final Exception e)
            {
              System.err.println(String.format(Messages.customDataWriteErrorFormat, EngineHelpers.safeToString(presentable), EngineHelpers.getClassOrNull(presentable)));
              e.printStackTrace();
            }
            finally
            {
              writeObject(StreamMarker.CUSTOM_PRESENTABLE_END);
            }
          }
        }
        finally
        {
          writeObject(StreamMarker.CUSTOM_PRESENTABLES_END_OF_ALL);
        }
      }
      while (!pendingObjects.isEmpty() || !presentables.isEmpty());
    }
    finally
    {
      // The final marker follows the last pass and is written even when writeAll fails.
      writeObject(StreamMarker.SPECIFIC_DATA_END_OF_ALL);
    }
  }

  public final void close() throws IOException
  {
    try
    {
      // Stops queuing and clears the cache's accessibility changes before closing; the finally
      // block closes the underlying stream even if these steps throw.
      enableReplaceObject(false);
      classInfoCache.clearAccessibility();
    }
    finally
    {
      super.close();
    }
  }
}
