package com.xj.anylogic.engine.internal.support;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The digest the engine's signature check writes its ints and names into must be real SHA-1.
 */
class DigestAccumulatorTest {

	@Test
	void matchesSha1ForBlockBoundariesAndSplitInput() throws Exception {
		DigestAccumulator digest = new DigestAccumulator();
		byte[] out = new byte[20];
		digest.update("abc".getBytes(StandardCharsets.US_ASCII));
		assertEquals(20, digest.doFinal(out, 0));
		assertEquals(0xa9993e36, DigestAccumulator.readInt(out, 0));
		assertEquals(0x9cd0d89d, DigestAccumulator.readInt(out, 16));

		// lengths around the 56- and 64-byte padding boundaries, fed as an int plus two parts
		for (int n : new int[] { 0, 3, 51, 52, 55, 56, 59, 60, 63, 64, 65, 119, 120, 200 }) {
			byte[] message = new byte[4 + n];
			DigestAccumulator.writeInt(0x12345678 + n, message, 0);
			for (int i = 4; i < message.length; i++)
				message[i] = (byte) (i * 31 + n);
			digest.update(message, 0, 4);
			digest.update(Arrays.copyOfRange(message, 4, 4 + n / 2));
			digest.update(message, 4 + n / 2, n - n / 2);
			digest.doFinal(out, 0);
			assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(message), out, "length " + message.length);
		}
	}
}
