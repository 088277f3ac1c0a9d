/*
 * Rebuilds text from a long array: the first long seeds java.util.Random, each later long is XORed
 * with the next value of that sequence and written out as 8 little-endian bytes, and the bytes are
 * read as UTF-8 up to the first zero byte. encodeLiteral runs the same steps backwards with a
 * fresh seed and writes the result as Java long literals.
 */
package com.xj.anylogic.engine.internal.support;

import java.io.UnsupportedEncodingException;
import java.util.Random;

// Text stored as a random seed followed by longs XOR-masked with that seed's sequence
public final class PackedString
{
  private final String text;
  
  /**
   * Little-endian, so bytes[offset] ends up as the lowest byte; past the array end the missing
   * high bytes stay zero.
   */
  private static final long readLong(byte[] bytes, int offset)
  {
    long result = 0L;
    for (int index = Math.min(bytes.length, offset + 8) - 1; index >= offset; 
        

        index--) {
      result <<= 8;
      result |= bytes[index] & 0xFF;
    }
    return result;
  }
  
  private static final void writeLong(long number, byte[] bytes, int offset)
  {
    // Writes the lowest byte first, the inverse of readLong.
    int end = Math.min(bytes.length, offset + 8);
    for (int index = offset; index < end; index++) {
      bytes[index] = ((byte)(int)number);
      number >>= 8;
    }
  }
  

  private static String encodeLiteral(String data)
  {
    // The constructor cuts its text at the first zero byte, so text containing one could not be
    // rebuilt and is refused.
    if (data.indexOf(0) != -1) {
      throw new IllegalArgumentException(new PackedString(new long[] { 2598583114197433456L, -2532951909540716745L, 1850312903926917213L, -7324743161950196342L, 3319654553699491298L }).toString());
    }
    
    byte[] array;
    try
    {
      array = data.getBytes("UTF8");
    }
    catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
    Random keyGenerator = new Random();
    long key;
    while ((key = keyGenerator.nextLong()) == 0L) {}
    Random encoder = new Random(key);
    
    StringBuffer buffer = new StringBuffer(new PackedString(new long[] { -6733388613909857970L, -557652741307719956L, 563088487624542180L, 5623833171491374716L, -2309350771052518321L, 2627844803624578169L }).toString());
    
    appendLongLiteral(buffer, key);
    int dataLength = array.length;
    // One masked long per 8 bytes; e.g. 10 UTF-8 bytes give two longs after the seed, the second
    // padded with six zero bytes.
    for (int offset = 0; offset < dataLength; offset += 8) {
      long number = encoder.nextLong();
      number ^= readLong(array, offset);
      buffer.append(", ");
      appendLongLiteral(buffer, number);
    }
    buffer.append(new PackedString(new long[] { 4756003162039514438L, -7241174029104351587L, 2576762727660584163L, 2432800632635846553L }).toString());
    // The plain text follows with its backslashes and double quotes replaced.
    buffer.append(data.replaceAll("\\\\", new PackedString(new long[] { 7866777055383403009L, -5101749501440392498L }).toString()).replaceAll("\"", new PackedString(new long[] { -8797265930671803829L, -5738757606858957305L }).toString()));
    

    buffer.append(new PackedString(new long[] { -4228881123273879289L, 1823585417647083411L }).toString());
    
    return buffer.toString();
  }
  
  private static final void appendLongLiteral(StringBuffer buffer, long value)
  {
    buffer.append("0x");
    buffer.append(Long.toHexString(value).toUpperCase());
    buffer.append('L');
  }
  
  public PackedString(long[] values)
  {
    int count = values.length;
    // Needs at least the seed; a single value yields an empty string.
    byte[] array = new byte[8 * (count - 1)];
    
    long key = values[0];
    
    Random decoder = new Random(key);
    
    for (int offset = 1; offset < count; offset++) {
      long number = decoder.nextLong();
      number ^= values[offset];
      writeLong(number, array, 8 * (offset - 1));
    }
    
    String value;
    try
    {
      value = new String(array, "UTF8");
    }
    catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
    
    // Drops the zero padding of the last long; in the 10-byte example the 16 decoded bytes are cut
    // back to 10.
    int truncIndex = value.indexOf(0);
    if (truncIndex != -1) {
      value = value.substring(0, truncIndex);
    }
    text = value;
  }
  
  @Override
  public String toString()
  {
    return text;
  }
}
