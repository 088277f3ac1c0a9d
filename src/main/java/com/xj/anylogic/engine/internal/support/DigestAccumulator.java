package com.xj.anylogic.engine.internal.support;

/**
 * SHA-1 message digest (FIPS 180-4) over the 4-byte words that {@link ByteBlockDigest} collects.
 * {@link #doFinal(byte[], int)} writes the 20-byte digest and makes the object ready for a new
 * message.
 */
public final class DigestAccumulator extends ByteBlockDigest {

	private static final int DIGEST_LENGTH = 20;

	private int h1, h2, h3, h4, h5;

	// the 16 words of the current 64-byte block, then its 80-word schedule
	private final int[] words = new int[80];
	private int wordCount;

	public DigestAccumulator() {
		reset();
	}

	/**
	 * Writes the int big-endian into 4 bytes of the array.
	 */
	public static void writeInt(int value, byte[] out, int offset) {
		out[offset] = (byte) (value >>> 24);
		out[offset + 1] = (byte) (value >>> 16);
		out[offset + 2] = (byte) (value >>> 8);
		out[offset + 3] = (byte) value;
	}

	/**
	 * Reads a big-endian int from 4 bytes of the array.
	 */
	public static int readInt(byte[] in, int offset) {
		return (in[offset] << 24) | ((in[offset + 1] & 0xff) << 16) | ((in[offset + 2] & 0xff) << 8) | (in[offset + 3] & 0xff);
	}

	/**
	 * Completes the digest, writes its 20 bytes at the offset and resets this object.
	 * @return the number of bytes written
	 */
	public int doFinal(byte[] out, int offset) {
		finish();
		writeInt(h1, out, offset);
		writeInt(h2, out, offset + 4);
		writeInt(h3, out, offset + 8);
		writeInt(h4, out, offset + 12);
		writeInt(h5, out, offset + 16);
		reset();
		return DIGEST_LENGTH;
	}

	@Override
	public void reset() {
		super.reset();
		h1 = 0x67452301;
		h2 = 0xefcdab89;
		h3 = 0x98badcfe;
		h4 = 0x10325476;
		h5 = 0xc3d2e1f0;
		wordCount = 0;
		for (int i = 0; i < words.length; i++)
			words[i] = 0;
	}

	@Override
	protected void processBlock(byte[] buffer, int offset) {
		words[wordCount++] = readInt(buffer, offset);
		if (wordCount == 16)
			compress();
	}

	@Override
	protected void processLength(long bitLength) {
		// the last two words of a block hold the length; start a new block if they are taken
		if (wordCount > 14)
			compress();
		words[14] = (int) (bitLength >>> 32);
		words[15] = (int) bitLength;
	}

	@Override
	protected void processFinalBlock() {
		compress();
	}

	private void compress() {
		for (int i = 16; i < 80; i++)
			words[i] = Integer.rotateLeft(words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16], 1);

		int a = h1, b = h2, c = h3, d = h4, e = h5;
		for (int i = 0; i < 80; i++) {
			int f, k;
			if (i < 20) {
				f = (b & c) | (~b & d);
				k = 0x5a827999;
			} else if (i < 40) {
				f = b ^ c ^ d;
				k = 0x6ed9eba1;
			} else if (i < 60) {
				f = (b & c) | (b & d) | (c & d);
				k = 0x8f1bbcdc;
			} else {
				f = b ^ c ^ d;
				k = 0xca62c1d6;
			}
			int t = Integer.rotateLeft(a, 5) + f + e + k + words[i];
			e = d;
			d = c;
			c = Integer.rotateLeft(b, 30);
			b = a;
			a = t;
		}
		h1 += a;
		h2 += b;
		h3 += c;
		h4 += d;
		h5 += e;

		wordCount = 0;
		for (int i = 0; i < 16; i++)
			words[i] = 0;
	}
}
