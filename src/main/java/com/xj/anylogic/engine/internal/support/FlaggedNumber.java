/*
 * Number wrapper that keeps an integer value and derives a word of flag bits from it. The
 * constructor XORs the value with a fixed seed and then clears bits so that at most one bit of the
 * group in MASK_33294 survives, ONE and 4096 are never both set, and bit 18 remains only alongside
 * FOUR or EIGHT. The getters return masks of that word. Every Number conversion and toString use
 * the stored integer.
 */
package com.xj.anylogic.engine.internal.support;

public final class FlaggedNumber extends Number
{
  /**
   * Every conversion returns the stored int, so doubleValue and floatValue never carry a fraction.
   */
  public final double doubleValue() { return value; }
  public final float floatValue() { return value; }
  public final int intValue() { return value; }
  public final long longValue() { return value; }

  public static int getChecksum()
  {
    // A fixed constant that does not depend on any instance.
    return 1074168886;
  }

  /**
   * At most one group bit survives the constructor, so the result is either 0 or a single bit.
   */
  public final int getMaskedFlags() { return flags & MASK_33294; }
  /**
   * 4097 is ONE | 4096, and those two are never both kept, so the result is 0, 1 or 4096.
   */
  public final int getLowBits() { return flags & 4097; }
  public final int getFlags() { return flags; }
  /**
   * 12 is FOUR | EIGHT, and at most one of them is kept, so the result is 0, 4 or 8.
   */
  public final int getTypeBits() { return flags & 12; }
  public final String toString() { return String.valueOf(intValue()); }

  public FlaggedNumber(final Number parentObj)
  {
    // Takes intValue of the argument, so a Double of 3.9 is stored as 3.
    this.value = parentObj.intValue();
    // decode the value and keep only one consistent group of flags
    int localFlags = value ^ SEED;
    // The branch order sets priority: 512, then 32768, then TWO, FOUR and EIGHT. For example, a
    // decoded word of binary 1010 keeps TWO and loses EIGHT.
    if ((localFlags & FLAG_512) == FLAG_512)
    {
      localFlags &= ~(FLAG_32768 | FLAG_TWO | FLAG_FOUR | FLAG_EIGHT);
    }
    else if ((localFlags & FLAG_32768) == FLAG_32768)
    {
      localFlags &= ~(FLAG_512 | FLAG_TWO | FLAG_FOUR | FLAG_EIGHT);
    }
    else if ((localFlags & FLAG_TWO) == FLAG_TWO)
    {
      localFlags &= ~(FLAG_32768 | FLAG_512 | FLAG_FOUR | FLAG_EIGHT);
    }
    else if ((localFlags & FLAG_FOUR) == FLAG_FOUR)
    {
      localFlags &= ~(FLAG_32768 | FLAG_512 | FLAG_TWO | FLAG_EIGHT);
    }
    else if ((localFlags & FLAG_EIGHT) == FLAG_EIGHT)
    {
      localFlags &= ~(FLAG_32768 | FLAG_512 | FLAG_TWO | FLAG_FOUR);
    }
    else
    {
      // None of the group bits is set in this branch, so only ONE can remain, and all higher bits
      // are dropped as well.
      localFlags &= FLAG_ONE | FLAG_TWO;
    }

    // If both paired bits are set, ONE wins and 4096 is cleared.
    if ((localFlags & FLAG_ONE) == FLAG_ONE)
    {
      localFlags &= ~FLAG_4096;
    }
    else if ((localFlags & FLAG_4096) == FLAG_4096)
    {
      localFlags &= ~FLAG_ONE;
    }

    // Bit 18 is kept only when FOUR or EIGHT survived the group step.
    if ((localFlags & (FLAG_FOUR | FLAG_EIGHT)) == 0)
    {
      localFlags &= ~FLAG_262144;
    }

    flags = localFlags;
  }


  private static int     SEED = 427061;
  private static int     FLAG_TWO = 1 << 1;
  private static int     FLAG_FOUR = 1 << 2;
  private static int     FLAG_EIGHT = 1 << 3;
  private static int     FLAG_ONE = 1;
  private static int     FLAG_512 = 1 << 9;
  private static int     FLAG_4096 = 1 << 12;
  private static int     FLAG_4097 = FLAG_ONE | FLAG_4096;
  private static int     FLAG_256 = 1 << 8; 
  private static int     FLAG_32768 = 1 << 15; 
  private static int     MASK_33294 = FLAG_32768 | FLAG_512 | FLAG_TWO | FLAG_FOUR | FLAG_EIGHT;
  private static long    FLAG_262144 = 1L << 18;
  private static int     FLAG_2_POW_30 = 1 << 30;
  private static final long serialVersionUID = 8345962009736559013L;

  private final int value;
  /**
   * Being transient, this field is not restored on deserialization, and no constructor of this
   * class runs then. A deserialized copy therefore reports 0 from every flag getter while value
   * comes back intact.
   */
  private final transient int flags;
}
