package com.q1.Servers;

import java.security.MessageDigest;

/**
 * Encodes a password before it is sent: the hex MD5 of its bytes, the same for both overloads.
 */
public final class PasswordEncoder {
	public static String encode(String password) {
		// Uses the platform default charset. ServerUtil.md5 uses UTF-8, so the two agree only
		// where both charsets give the same bytes.
		return encode(password.getBytes());
	}

	public static String encode(byte[] password) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(password)) {
				// & 0xff makes the byte unsigned and %02x keeps leading zeros, so the result is
				// always 32 lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
